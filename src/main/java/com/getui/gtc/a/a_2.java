/*
 * Schedules a fixed set of tasks at most once, queues one-off tasks built from an Intent or from a
 * caller, action and data, and rewrites "|" as "$" in strings.
 */
package com.getui.gtc.a;

import android.content.Intent;
import android.text.TextUtils;

import com.getui.gtc.base.util.ScheduleQueue;
import com.getui.gtc.dim.Caller;

import java.util.concurrent.atomic.AtomicBoolean;

public final class a_2
{
    private static final AtomicBoolean a = new AtomicBoolean(false);

    public static String a(final String str)
    {
        // Null and empty input both return an empty string.
        if (TextUtils.isEmpty(str))
        {
            return "";
        }

        if (str.contains("|"))
        {
            return str.replace("|", "$");
        }

        return str;
    }

    public static void a()
    {
        // getAndSet checks and sets the flag in one atomic step, so every call after the first
        // returns without scheduling again.
        if (a.getAndSet(true))
        {
            return;
        }

        // h and i are given arguments 0 and 300000; the four b_2 tasks get 10000 alone.
        ScheduleQueue.getInstance().addSchedule(new h(null), 0L, 300000L);
        ScheduleQueue.getInstance().addSchedule(new i(), 0L, 300000L);
        b_2[] scheduledTasks = {new d_2(), new e_2(), new f_2(), new g()};
        for (b_2 task : scheduledTasks)
        {
            ScheduleQueue.getInstance().addSchedule(task, 10000L);
        }
    }

    public static void a(int resultCode)
    {
        // Only code 256 calls c_2.a().
        if (resultCode == 256)
        {
            c_2.a();
        }
    }

    public static void a(Intent intent)
    {
        ScheduleQueue.getInstance().addSchedule(new h(intent));
    }

    public static void a(Caller caller, String action, String data)
    {
        ScheduleQueue.getInstance().addSchedule(new i(caller, action, data));
    }
}
