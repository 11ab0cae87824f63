package com.renvelor.audiorecorder.exception;

/** An error that the app reports to its listeners. */
public class AppException extends Exception {}
