package com.kk.activity;

/**
 * The login screen opened for a forgotten password. Unlike {@link LoginActivityNew}, closing it
 * returns to the screen below instead of reopening the main screen.
 */
public class ForgetPasswordActivity extends LoginActivityNew {
}
