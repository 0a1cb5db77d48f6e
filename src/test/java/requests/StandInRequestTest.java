package requests;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

import db.dbmodel.ExerciseDB;
import standin.Backend;
import testing.TestApp;
import utils.Constants;

@RunWith(RobolectricTestRunner.class)
public class StandInRequestTest {

    static <T> T await(AtomicReference<T> ref) throws InterruptedException {
        for (int i = 0; i < 200 && ref.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        return ref.get();
    }

    @Test
    public void requestsReachTheStandInOverHttpAndHttps() throws Exception {
        Backend.start();
        RequestQueue queue = Volley.newRequestQueue(TestApp.context());
        AtomicReference<ArrayList> exercises = new AtomicReference<>();
        queue.add(new GsonArrayRequest<>(Constants.GETEXERCISESURL, ExerciseDB.class, null, exercises::set, e -> fail(e.toString())));
        AtomicReference<String> key = new AtomicReference<>();
        queue.add(new StringRequest("https://trainly.example/rest/payment/apiKey", key::set, e -> fail(e.toString())));

        assertTrue(await(exercises).get(0) instanceof ExerciseDB);
        assertFalse(await(key).isEmpty());
    }
}
