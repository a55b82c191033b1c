/*
 * Tests HttpManager against a local HttpServer. Paths that start with /ok answer 200 with
 * "balance=0"; every other path answers 503 with "down". Each retry test registers a
 * PaymentHandler with EventCenter that plays the app's side of events 10003 and 10004. The test
 * then checks what HttpManager did with the handler's replacement address, through the callback's
 * status and code and the copies the handler reported. The events and reported lists are shared
 * between the handler, which runs on whatever thread HttpManager raises events on, and the test
 * thread that reads them.
 */
package com.ralmetix.net.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import com.ralmetix.common.PaymentHandler;
import com.ralmetix.common.TransferInfo;
import com.ralmetix.event.EventCenter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class HttpManagerTest {
    private HttpServer server;
    private String base;
    private final List<Integer> events = new ArrayList<Integer>();
    private final List<PayRequest> reported = new ArrayList<PayRequest>();

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system choose a free port, so base must be read back from getAddress()
        // after the server exists rather than fixed in advance.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws java.io.IOException {
                // Only the path picks the answer, so a test chooses success or failure through the
                // URL alone: base + "/ok/pay" gets 200, base + "/pay" or base + "/still-down" gets
                // 503.
                boolean ok = exchange.getRequestURI().getPath().startsWith("/ok");
                byte[] body = (ok ? "balance=0" : "down").getBytes("UTF-8");
                // The body length has to be known before the headers are sent; closing the body
                // stream afterwards ends the exchange.
                exchange.sendResponseHeaders(ok ? 200 : 503, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        // A delay of 0 stops the server at once, and each test gets a new server on a new port
        // from startServer.
        server.stop(0);
    }

    /** The app's side of events 10003 (swap the host) and 10004 (report the swap), as a test sees it. */
    private void registerApp(final String replacement) {
        EventCenter.INSTANCE.register(1, new PaymentHandler() {
            public int handle(int dataType, TransferInfo info) {
                // The handler runs on HttpManager's side while the test thread reads the list, so
                // additions are made under its lock.
                synchronized (events) {
                    events.add(dataType);
                }
                PayRequest request = (PayRequest) info.data;
                if (dataType == 10003) {
                    // For 10003 the failed request is pointed at the replacement address and
                    // handed back through info.result, which is what makes HttpManager retry
                    // there.
                    request.setReplacedUrl(replacement);
                    info.result = request;
                } else if (dataType == 10004) {
                    // For 10004 the test keeps its own copy of url and source url as they are at
                    // report time, so later changes to request cannot alter what the assertions
                    // read.
                    PayRequest copy = new PayRequest();
                    copy.setUrl(request.getUrl());
                    copy.setSourceUrl(request.getSourceUrl());
                    reported.add(copy);
                }
                return 0;
            }
        });
    }

    /**
     * Callback that ignores every status but 2, records that call's HTTP code and releases the
     * latch the test waits on.
     */
    private static class Result implements HttpCallback {
        final CountDownLatch done = new CountDownLatch(1);
        int code;

        public void onResult(int status, int taskId, int code, Throwable error, long bytes) {
            if (status == 2) {
                this.code = code;
                done.countDown();
            }
        }
    }

    @Test
    public void aFailedRequestIsRetriedAtTheAddressTheAppGives() throws Exception {
        registerApp(base + "/ok/pay");
        HttpPayload payload = new HttpPayload();
        Result result = new Result();

        // /pay answers 503, the handler swaps in /ok/pay, and that retry answers 200. This is why
        // the code is 200 and the body is the retried request's "balance=0".
        int taskId = HttpManager.getInstance().requestWithPayload(base + "/pay", payload, null, result, null);

        assertTrue(result.done.await(10, TimeUnit.SECONDS));
        assertEquals(200, result.code);
        assertEquals("balance=0", new String(payload.getBody(), "UTF-8"));
        assertEquals("balance=0", HttpManager.getInstance().getResponseString(taskId));
        // Only 10003 was raised: a retry that succeeds is not reported as a swap.
        assertEquals(1, events.size());
    }

    @Test
    public void aFailedRetryIsReportedWithTheFirstHost() throws Exception {
        registerApp(base + "/still-down");

        // Both the first address and the replacement answer 503, so HttpManager raises 10003 and
        // then 10004.
        HttpManager.getInstance().requestWithPayload(base + "/pay", new HttpPayload(), null, new Result(), null);

        // Polls for up to 200 × 25 ms, about 5 s, until the handler has stored the 10004 report.
        for (int i = 0; i < 200 && reported.isEmpty(); i++) {
            Thread.sleep(25);
        }
        assertEquals(2, events.size());
        assertEquals(10004, (int) events.get(1));
        assertEquals(base + "/still-down", reported.get(0).getUrl());
        assertEquals("127.0.0.1", reported.get(0).getSourceUrl());
    }

    @Test
    public void aPostTheServerRefusesEndsInAFailure() throws Exception {
        final CountDownLatch failed = new CountDownLatch(1);
        final int[] refusedWith = new int[1];
        // No handler is registered here, and /pay answers 503, so the post ends in status -1
        // carrying the server's code.
        HttpManager.getInstance().postBytes(base + "/pay", "amount=1".getBytes("UTF-8"), new HttpPayload(), null,
                new HttpCallback() {
                    public void onResult(int status, int taskId, int code, Throwable error, long bytes) {
                        if (status == -1) {
                            refusedWith[0] = code;
                            failed.countDown();
                        }
                    }
                }, null);

        assertTrue(failed.await(10, TimeUnit.SECONDS));
        assertEquals(503, refusedWith[0]);
    }
}
