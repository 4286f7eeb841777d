package com.tornevo.core;

import android.os.Looper;

import androidx.lifecycle.ViewModelProvider;

import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.JsonObject;
import com.tornevo.core.utils.LoginManager;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: the backend stand-in runs on localhost and starts empty, the database
 * stand-in starts empty, and waitFor lets the main looper run until the replies arrive.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected BackendServer backend;

    @Before
    public void startBackend() {
        backend = BackendServer.start();
        backend.reset();
        FirebaseDatabase.resetForTests();
        resetViewModelFactory();
    }

    /**
     * Each test has a new Application, but lifecycle keeps the first AndroidViewModelFactory (and
     * its Application) in a static field: forget it, so view models use this test's Application.
     */
    private static void resetViewModelFactory() {
        try {
            Field instance = ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper (and its delayed posts) until the condition holds, for up to 10 s. */
    protected void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main looper run for a while (delayed posts included), e.g. for replies that change nothing visible. */
    protected void settle() {
        long end = System.currentTimeMillis() + 1500;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Runs pay while the purchase record fails (a reply that is not JSON) until a lead is recorded;
     * returns how many times the purchase was sent and the lead's remarks.
     */
    protected String failedPurchase(Runnable pay) {
        AtomicInteger tries = new AtomicInteger();
        int leads = backend.table("leads").size();
        BackendServer.Handler real = backend.route("purchase", request -> {
            tries.incrementAndGet();
            return new byte[0];
        });
        try {
            pay.run();
            waitFor(() -> backend.table("leads").size() > leads);
        } finally {
            backend.route("purchase", real);
        }
        return tries.get() + " " + backend.table("leads").get(leads).get("remarks").getAsString();
    }

    /** Creates a user in the backend stand-in and stores its session as sign-in does. */
    protected JsonObject signIn() {
        JsonObject user = backend.createUser("Asha Rao", "9876543210", "asha@example.com", "asha", "secret1", "Delhi");
        LoginManager loginManager = new LoginManager(RuntimeEnvironment.getApplication());
        loginManager.setLoginStatus(false);
        loginManager.setUserId(user.get("userid").getAsString());
        loginManager.setEmailId(user.get("email").getAsString());
        loginManager.setName(user.get("name").getAsString());
        loginManager.setNumber(user.get("phone").getAsString());
        loginManager.setState(user.get("state").getAsString());
        return user;
    }
}
