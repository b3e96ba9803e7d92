package com.welbetia.rentalcars;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import stub.RentalServer;

/**
 * Runs each test against a fresh server stand-in on 127.0.0.1, which the app's MySingleton reaches
 * through the rentalcars.server setting.
 */
public abstract class ServerCase {
    protected RentalServer server;
    private HttpServer refusing;

    @Before
    public void startServer() throws Exception {
        server = new RentalServer();
        System.setProperty("rentalcars.server", server.url());
    }

    @After
    public void stopServer() {
        server.stop();
        if (refusing != null) {
            refusing.stop(0);
        }
    }

    /**
     * Points the app at a server that answers every request with HTTP 401, and counts them. Setting
     * rentalcars.server to server.url() points it back.
     */
    protected AtomicInteger refuseEveryRequest() throws Exception {
        AtomicInteger requests = new AtomicInteger();
        refusing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        refusing.createContext("/", exchange -> {
            requests.incrementAndGet();
            byte[] body = "{\"message\":\"Unauthenticated.\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(401, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        refusing.start();
        System.setProperty("rentalcars.server", "http://127.0.0.1:" + refusing.getAddress().getPort());
        return requests;
    }

    /**
     * Runs the main looper, where Volley delivers its answers, until the condition holds.
     */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Clicks, then lets ButterKnife's debouncer and what the click posted run.
     */
    protected static void click(View view) {
        view.performClick();
        idle();
    }

    /**
     * Opens the date picker with its button and sets a date that many days from today.
     */
    protected static Calendar pickDate(View button, int daysFromToday) {
        Calendar date = Calendar.getInstance();
        date.add(Calendar.DAY_OF_MONTH, daysFromToday);
        click(button);
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        return date;
    }

    protected static AlertDialog latestDialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    protected static String latestDialogMessage() {
        AlertDialog dialog = latestDialog();
        return dialog == null ? null : String.valueOf(shadowOf(dialog).getMessage());
    }
}
