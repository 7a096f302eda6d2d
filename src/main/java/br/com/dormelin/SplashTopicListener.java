/*
 * Writes the result of a push topic subscription task to the log: a debug line on success, or an
 * error line carrying the task's exception on failure.
 */
package br.com.dormelin;

import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * Logs the outcome of Splash's push topic subscription.
 */
public class SplashTopicListener implements OnCompleteListener<Void> {
    @Override
    public void onComplete(Task<Void> task) {
        if (task.isSuccessful()) {
            Log.d("Splash", "Inscrito no tópico");
        } else {
            Log.e("Splash", "Falha ao inscrever no tópico", task.getException());
        }
    }
}
