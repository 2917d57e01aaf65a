/*
 * Calls a listener at a fixed period with the milliseconds elapsed since start, delivering each
 * tick on the thread whose Handler was created in start. A java.util.Timer thread fires the task,
 * which only posts to that handler; tick then either reports the time or stops the timer if the
 * listener is gone or running was cleared. setListener must come before start, because start does
 * nothing without a listener.
 */
package app.timer;

import android.os.Handler;

import java.util.Timer;
import java.util.TimerTask;

/**
 * repeating timer
 */
public class RepeatingTimer {
    private Timer timer; // Timer object
    private TimerTask task; // Repeating task
    private TickListener listener;
    private Handler handler; // Handler for updating the UI
    private boolean running = false;
    private long startTime;
    private long period;

    public interface TickListener {
        void onTick(long timeMillis);
    }

    public RepeatingTimer(long period) {
        this.period = period;
    }

    private void tick() {
        // A listener removed while running stops the timer on the next tick.
        if (listener == null || !running) stop();
        else {
            // Report the elapsed time
            long timeMillis = (System.currentTimeMillis() - startTime);
            listener.onTick(timeMillis);
        }
    }

    public void start() {
        // Calling start again while running is a no-op, so the start time is not reset.
        if (running || listener == null) return;
        running = true;
        startTime = System.currentTimeMillis();
        timer = new Timer();
        // Handler() binds to the calling thread's Looper, so start must run on a thread that has
        // one, such as the main thread.
        handler = new Handler();
        if (task != null) task.cancel();
        task = new TimerTask() {

            @Override
            public void run() {
                handler.post(new Runnable() {
                    public void run() {
                        tick();
                        if (timer == null && task != null)
                            task.cancel();
                    }
                });
            }
        };
        // The first tick fires immediately, then one fires every period milliseconds.
        timer.schedule(task, 0L, period);
    }

    public void setListener(TickListener listener) {
        this.listener = listener;
    }

    public void stop() {
        // Ticks already posted to the handler can still run after stop; tick sees running false
        // and calls stop, which returns here.
        if (!running) return;
        running = false;
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
        if (task != null) {
            task.cancel();
            task = null;
        }
    }
}
