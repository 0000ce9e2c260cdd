/*
 * Checks that AsyncHelper.executeAsyncTask runs tasks side by side and passes their parameters.
 * The first task waits on a latch that only the second task releases, so if they ran one after the
 * other the first would time out and return first:false.
 */
package com.tellato.android.crosspromo;

import static org.junit.Assert.assertEquals;

import android.os.AsyncTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * AsyncHelper runs tasks on the thread pool, so one task can wait for another started after it.
 */
@RunWith(RobolectricTestRunner.class)
public class AsyncHelperTest
{
    @Test
    public void tasksRunSideBySideWithTheirParameters() throws Exception
    {
        final CountDownLatch second = new CountDownLatch(1);
        AsyncTask<String, Void, String> waiting = new AsyncTask<String, Void, String>()
        {
            @Override
            protected String doInBackground(String... params)
            {
                try {
                    // await returns true once the latch is released and false after 5 s, so the
                    // result is first:true only if the second task ran in the meantime.
                    return params[0] + second.await(5, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    return "interrupted";
                }
            }
        };
        AsyncTask<String, Void, String> releasing = new AsyncTask<String, Void, String>()
        {
            @Override
            protected String doInBackground(String... params)
            {
                second.countDown();
                return params[0];
            }
        };
        AsyncHelper.executeAsyncTask(waiting, "first:");
        AsyncHelper.executeAsyncTask(releasing, "second");
        // get waits up to 10 s for each result, so a hang fails instead of blocking.
        assertEquals("first:true", waiting.get(10, TimeUnit.SECONDS));
        assertEquals("second", releasing.get(10, TimeUnit.SECONDS));
    }
}
