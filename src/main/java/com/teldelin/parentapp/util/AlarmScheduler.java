/*
 * Schedules the single wake-up alarm handled by AlarmReceiver. scheduleRatingReminder times it
 * from the stored first-use moment, and scheduleKidAppRegReminder times it a number of days after
 * the last stored alarm. Both build the same broadcast intent with request code 0, so each call
 * replaces any alarm the other set. Both save the chosen time under
 * "PREFS_KEY_REMIND_KID_APP_REG_ALERT_LAST_TIME", which the kid-app method reads back as its
 * starting point.
 */
package com.teldelin.parentapp.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.teldelin.parentapp.receiver.AlarmReceiver;
import com.teldelin.parentapp.vo.RegisterResponse;

import java.util.Calendar;
import java.util.Date;

public abstract class AlarmScheduler {
    /**
     * Days between kid-app reminders when no choice is stored.
     */
    public static int defaultChosen = 1;
    public static int defaultDays = 3;
    public static int initialIndex = 0 ;

    /**
     * Picks an evening time relative to now: up to 18:00 it returns 19:00 that day; later it
     * returns one hour ahead if that is no later than 22:00, so 20:30 gives 21:30; otherwise, as
     * 21:15 giving 22:15, it returns 19:00 the next day.
     */
    private static long nextAlarmTime(Date now) {
// is before 6PM next
        Calendar cal1 = Calendar.getInstance();
        cal1.setTime(now);
        cal1.set(Calendar.MILLISECOND, 0);
        cal1.set(Calendar.SECOND, 0);
        cal1.set(Calendar.MINUTE, 0);
        cal1.set(Calendar.HOUR_OF_DAY, 18);
        // The equality test makes exactly 18:00:00.000 fall in the first case.
        if (now.before(cal1.getTime()) || now.equals(cal1.getTime())){
            cal1.add(Calendar.HOUR_OF_DAY,1);
            return cal1.getTime().getTime();
        }

        Calendar cal2 = Calendar.getInstance();
        cal2.setTime(now);
        cal2.add(Calendar.HOUR_OF_DAY,1);

        Calendar cal21 = Calendar.getInstance();
        cal21.setTime(now);
        cal21.set(Calendar.MILLISECOND, 0);
        cal21.set(Calendar.SECOND, 0);
        cal21.set(Calendar.MINUTE, 0);
        cal21.set(Calendar.HOUR_OF_DAY, 22);

        if (cal2.getTime().before(cal21.getTime()) || cal2.getTime().equals(cal21.getTime())){
            return cal2.getTime().getTime();
        }
// otherwise 7PM on the next day
        Calendar cal3 = Calendar.getInstance();
        cal3.setTime(now);
        cal3.set(Calendar.MILLISECOND, 0);
        cal3.set(Calendar.SECOND, 0);
        cal3.set(Calendar.MINUTE, 0);
        cal3.set(Calendar.HOUR_OF_DAY, 19);
        cal3.add(Calendar.DAY_OF_YEAR, 1);

        return cal3.getTime().getTime();
    }

    public static void scheduleRatingReminder(Context context) {


        if (context == null) {
            return;
        }

        AppPreferences preferences  = new AppPreferences(context);
        RegisterResponse regResponse = null ;

        // Demo mode never schedules the rating reminder.
        if (DemoUtils.isDemoMode(context)) {
            return;
        }

        // A first-use value of 0 means none is recorded; a saved registration response is also
        // required before anything is scheduled.
        long firstUse = preferences.getLongWithDefault("_first_use_for_ratings", 0L);

        if(firstUse > 0) {
            String jsonReg = preferences.getStringWithDefault("regResponse", "");
            if (TextUtils.isEmpty(jsonReg)) {
                return;
            }
            regResponse = AppUtils.fromJson(jsonReg, RegisterResponse.class);
            if(regResponse == null) {
                return ;
            }
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            Intent alarmIntent = new Intent(context, AlarmReceiver.class);
            int flag = PendingIntent.FLAG_UPDATE_CURRENT ;
            // Android 12 and later require an explicit mutability flag; from Android 14 only
            // FLAG_IMMUTABLE is passed, without FLAG_UPDATE_CURRENT.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                flag = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE;
            }else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                flag = PendingIntent.FLAG_IMMUTABLE;
            }

            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, alarmIntent,  flag);

            Date firstDate = new Date(firstUse);

            // Timed from the first-use moment, not the current time, so the result can lie in the
            // past.
            long nextTime = nextAlarmTime(firstDate);

            alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, nextTime, pendingIntent);
            preferences.putLong("PREFS_KEY_REMIND_KID_APP_REG_ALERT_LAST_TIME", nextTime);

        }

    }

    public static void scheduleKidAppRegReminder(Context context) {



        if (context == null) {
            return;
        }

        AppPreferences preferences  = new AppPreferences(context);

        // Days to wait after the last alarm; zero or a negative value skips scheduling.
        int lastUsed = preferences.getIntWithDefault("PREFS_KEY_REMIND_KID_APP_REG_ALERT_LAST_CHOOSEN", defaultChosen);

        if(lastUsed > 0) {
            int prevLastIndex = preferences.getIntWithDefault("PREFS_KEY_REMIND_KID_APP_REG_ALERT_INDEX", 0);
            // Without a stored last time, the current time is the base.
            long lastTime = preferences.getLongWithDefault("PREFS_KEY_REMIND_KID_APP_REG_ALERT_LAST_TIME", Calendar.getInstance().getTimeInMillis());

            // Moves the base to 20:00 and adds the gap, so a base of 19:00 with a gap of 1 gives
            // 20:00 the next day.
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(lastTime);
            c.set(Calendar.MILLISECOND, 0);
            c.set(Calendar.SECOND, 0);
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.HOUR_OF_DAY, 20);
            c.add(Calendar.DAY_OF_YEAR, lastUsed);

            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            Intent alarmIntent = new Intent(context, AlarmReceiver.class);
            int flag = PendingIntent.FLAG_UPDATE_CURRENT ;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                flag = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE;
            }else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                flag = PendingIntent.FLAG_IMMUTABLE;
            }

            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, alarmIntent,  flag);

            long nextTime = c.getTime().getTime();

            alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, nextTime, pendingIntent);
            // Counts how many kid-app reminders have been scheduled.
            prevLastIndex+=1;
            preferences.putInt("PREFS_KEY_REMIND_KID_APP_REG_ALERT_INDEX" , prevLastIndex);
            preferences.putLong("PREFS_KEY_REMIND_KID_APP_REG_ALERT_LAST_TIME", nextTime);

        }

    }
}
