/*
 * Covers a day's image list for a management user: tapping an image row starts the image popup
 * with the image URL, marks the item read and lets the popup's spinner go away. The second case
 * runs its own small HTTP server for one slow image. By comparing bitmap widths, it checks that an
 * image arriving after its row view was recycled for another message does not replace that
 * message's image. Every served PNG has its own width, so the width a row shows tells which image
 * it holds.
 */
package vs.ca.letsreach.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

import vs.ca.letsreach.AppTest;
import vs.ca.letsreach.R;
import vs.ca.letsreach.stub.StubServer;

public class ImageCircularTest extends AppTest {

    @Test
    public void managementViewsADaysImageAndItIsMarkedRead() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // An 8×6 image encoded as a real PNG in memory, so the stored file is a valid image rather
        // than arbitrary bytes.
        ImageIO.write(new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB), "png", png);
        StubServer.Item image = server.addItem("IMAGE", management(), true, null,
                server.storeFile("map.png", png.toByteArray()).url, "Route map");

        // The list is opened for the item's own sent date, so the item's row is on it.
        ImageCircular list = Robolectric.buildActivity(ImageCircular.class,
                new Intent().putExtra("date", StubServer.DATE.format(image.sent))).setup().get();
        rowWith(list.findViewById(R.id.rvlist), "Route map").performClick();
        Intent opened = shadowOf(list).getNextStartedActivity();
        assertEquals(image.content, opened.getStringExtra("IMAGE_CONTENT"));
        await(() -> server.isRead(5001, image.id));

        ImagePopup popup = Robolectric.buildActivity(ImagePopup.class, opened).setup().get();
        assertTrue(texts(popup).contains("Route map"));
        await(() -> popup.findViewById(R.id.progress).getVisibility() == View.GONE);
    }

    @Test
    public void anImageArrivingAfterItsRowWasReusedStaysOutOfIt() throws Exception {
        // The first message's image is missing until the list has been scrolled through once, then
        // comes a little late.
        AtomicBoolean uploaded = new AtomicBoolean();
        // uploaded gates the slow server, which answers 404 to every request until it is set;
        // served counts the image responses fully written.
        AtomicInteger served = new AtomicInteger();
        // Port 0 lets the system pick a free port, which is read back when the slow URL is built.
        HttpServer slow = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A cached pool lets one handler's 300 ms sleep run without holding up another request.
        slow.setExecutor(Executors.newCachedThreadPool());
        slow.createContext("/", exchange -> {
            try {
                if (!uploaded.get()) {
                    // A 404 with length -1 sends no body, so during the first scroll-through the
                    // "Slow" row gets no image.
                    exchange.sendResponseHeaders(404, -1);
                    return;
                }
                Thread.sleep(300);
                // The slow image is 10 pixels wide, the width recorded for "Slow" and narrower
                // than any other item's image.
                byte[] bytes = png(10);
                exchange.getResponseHeaders().set("Content-Type", "image/png");
                exchange.sendResponseHeaders(200, bytes.length);
                exchange.getResponseBody().write(bytes);
                served.incrementAndGet();
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            } finally {
                exchange.close();
            }
        });
        slow.start();
        try {
            StubServer.Role manager = management();
            // Each item is sent i minutes before noon today, so "Slow" is the newest, and the list
            // is opened for today's date.
            LocalDateTime noon = LocalDate.now().atTime(12, 0);
            Map<String, Integer> widths = new HashMap<>();
            String[] descriptions = {"Slow", "Second", "Third", "Fourth", "Fifth", "Sixth", "Seventh", "Eighth"};
            for (int i = 0; i < descriptions.length; i++) {
                // Only the first item points at the slow server; the others are stored on the stub
                // server with width 10 + 10·i, so "Third" at i = 2 is 30 pixels wide.
                String url = i == 0 ? "http://127.0.0.1:" + slow.getAddress().getPort() + "/slow.png"
                        : server.storeFile(descriptions[i] + ".png", png(10 + 10 * i)).url;
                server.addItem("IMAGE", manager, true, null, url, descriptions[i]).sent = noon.minusMinutes(i);
                widths.put(descriptions[i], 10 + 10 * i);
            }

            ImageCircular list = Robolectric.buildActivity(ImageCircular.class,
                    new Intent().putExtra("date", StubServer.DATE.format(noon))).setup().get();
            RecyclerView rows = list.findViewById(R.id.rvlist);
            // Each of positions 1 to 7 waits for its row's image and then 300 ms more, so none of
            // those loads is still in flight when the slow image starts.
            for (int i = 1; i < descriptions.length; i++) {
                rows.scrollToPosition(i);
                View row = rowWith(rows, descriptions[i]);
                await(() -> bitmapWidth(row) > 0);
                long loaded = System.currentTimeMillis() + 300;
                await(() -> System.currentTimeMillis() > loaded);
            }
            // From here on the slow server answers, so the request made when position 0 comes back
            // gets its image after 300 ms.
            uploaded.set(true);
            rows.scrollToPosition(0);
            View reused = rowWith(rows, "Slow");
            // The slow image is on its way while the row is scrolled on and reused for a later message.
            while (served.get() == 0) Thread.sleep(20);
            Thread.sleep(500);
            // Scrolls one row height at a time, at most eight times, until the view held in reused
            // is attached again and shows a description other than "Slow".
            for (int i = 0; i < descriptions.length && (reused.getParent() == null || texts(reused).contains("Slow")); i++) {
                rows.scrollBy(0, reused.getHeight());
            }
            // The message the recycled view now shows decides the width expected for it.
            String description = ((TextView) reused.findViewById(R.id.txt_description)).getText().toString();
            assertNotEquals("Slow", description);
            long settled = System.currentTimeMillis() + 1000;
            // A further second gives any late image time to land before the width is read.
            await(() -> System.currentTimeMillis() > settled);
            // For example, if the view now shows "Fourth", its image must be 40 pixels wide; a
            // stray slow image would show 10.
            assertEquals((int) widths.get(description), bitmapWidth(reused));
        } finally {
            // Stopping with delay 0 shuts the slow server at once, whether the test passed or
            // failed.
            slow.stop(0);
        }
    }

    /** A PNG this many pixels wide. */
    private static byte[] png(int width) throws IOException {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(width, 6, BufferedImage.TYPE_INT_RGB), "png", png);
        return png.toByteArray();
    }

    /** The width of the bitmap a row's image view shows, or 0 if it shows none. */
    private static int bitmapWidth(View row) {
        Drawable image = ((ImageView) row.findViewById(R.id.card_image_view)).getDrawable();
        // Any drawable other than a BitmapDrawable, including none at all, counts as width 0.
        return image instanceof BitmapDrawable ? ((BitmapDrawable) image).getBitmap().getWidth() : 0;
    }
}
