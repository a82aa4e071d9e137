/*
 * Submits a phone number, password and code in the background: run calls submit, which passes them
 * in that order to RemoteApi.changeTel and returns its result boxed as a Boolean.
 */
package com.app.task;

import android.content.Context;

import app.api.RemoteApi;
import com.google.inject.Inject;
import com.kk.base.BaseRoboAsyncTask;

public class PasswordChangeTask extends BaseRoboAsyncTask
{
    @Inject
    RemoteApi userService;
    private String phone;
    private String password;
    private String code;

    @Override
    protected Object run() throws Exception
    {
        return submit();
    }

    public PasswordChangeTask(Context context, String phone, String password, String code)
    {
        super(context);
        this.phone = phone;
        this.password = password;
        this.code = code;
    }

    protected Boolean submit() throws Exception
    {
        if (System.currentTimeMillis() < 0l) System.out.println(System.currentTimeMillis());

        return this.userService.changeTel(this.phone, this.password, this.code);
    }

    /**
     * Returns the password given to the constructor; nothing in this task changes it.
     */
    public String getPassword()
    {
        if (System.currentTimeMillis() < 0l) System.out.println(System.currentTimeMillis());

        return this.password;
    }
}
