package com.renvelor.audiorecorder.exception;

/** The recorder could not be prepared, started, paused or resumed. */
public class RecorderInitException extends AppException {}
