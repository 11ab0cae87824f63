package com.renvelor.audiorecorder.exception;

/** The recording's output file is missing or is not a file. */
public class InvalidOutputFile extends AppException {}
