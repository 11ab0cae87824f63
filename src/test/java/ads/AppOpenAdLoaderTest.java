/*
 * Checks under Robolectric how AppOpenAdLoader reports load failures. A named unit's failure goes
 * through the callback; an empty unit id produces a logged IllegalStateException instead.
 */
package ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import b1.f_2;
import b1.l_2;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AppOpenAdLoaderTest {
  private final List<l_2> loadErrors = new ArrayList<>();

  /**
   * Runs the loader on its own thread and joins it, so every callback has run before the test
   * reads loadErrors.
   */
  private void runOnWorker(String adUnitId) throws InterruptedException {
    Thread worker = new Thread(new AppOpenAdLoader(RuntimeEnvironment.getApplication(), adUnitId,
        new f_2.a_2().c(), 1, loadErrors::add));
    worker.start();
    worker.join();
  }

  @Test
  public void theLoadReportsItsErrorToTheCallback() throws Exception {
    runOnWorker("unit-1");
    assertEquals(1, loadErrors.size());
    // The error's text must mention the unit id, and that text also serves as the failure message.
    assertTrue(loadErrors.get(0).c(), loadErrors.get(0).c().contains("unit-1"));
  }

  @Test
  public void anEmptyUnitIdIsReportedUnderAppOpenAdLoad() throws Exception {
    runOnWorker("");
    // An empty unit id never reaches the callback; the error is only logged under the
    // AppOpenAd.load tag.
    assertTrue(loadErrors.isEmpty());
    List<ShadowLog.LogItem> reports = ShadowLog.getLogsForTag("AppOpenAd.load");
    assertEquals(1, reports.size());
    assertTrue(reports.get(0).throwable instanceof IllegalStateException);
  }
}
