// Stand-in for the Firebase background-executor qualifier: the Firebase SDK is not served here.
package y2;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface a_2 {}
