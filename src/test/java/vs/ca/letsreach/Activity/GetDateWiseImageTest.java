/*
 * Checks through Robolectric how the day-wise image list shows its images: one test follows a
 * member from a list row through the full-view popup until the server records the image as read,
 * the other binds one row to two messages while the first image's download is held open by a local
 * HTTP server. Both seed items on the stub server and log a member in before building the list.
 * The shown and png helpers let each test tell images apart by pixel size alone.
 */
package vs.ca.letsreach.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import vs.ca.letsreach.AppTest;
import vs.ca.letsreach.R;
import vs.ca.letsreach.stub.StubServer;

public class GetDateWiseImageTest extends AppTest {

    @Test
    public void memberViewsADaysImageWithItsDescriptionAndItIsMarkedRead() throws Exception {
        // The stored image is 8×6 and described as "Route map", the text that finds its row and is
        // checked in the popup.
        StubServer.Item image = server.addItem("IMAGE", server.role("5001"), true, null,
                server.storeFile("map.png", png(8, 6)).url, "Route map");
        member("6001");

        GetDateWise_Image list = Robolectric.buildActivity(GetDateWise_Image.class, inboxRow("IMAGE(1)")).setup().get();
        View fullView = rowWith(list.findViewById(R.id.text_rvList), "Route map").findViewById(R.id.txt_fullview);
        await(() -> fullView.getVisibility() == View.VISIBLE);
        fullView.performClick();

        // The popup is built from the intent the list started, so it gets exactly what the click
        // passed on.
        GetImagewise_POPUP popup = Robolectric.buildActivity(GetImagewise_POPUP.class, shadowOf(list).getNextStartedActivity()).setup().get();
        assertTrue(texts(popup).contains("Route map"));
        // The read mark for member 6001 is polled on the server together with the popup's progress
        // view turning GONE, which shows its loading has ended.
        await(() -> server.isRead(6001, image.id) && popup.findViewById(R.id.progress).getVisibility() == View.GONE);
    }

    @Test
    public void aReusedRowKeepsItsOwnImageWhenTheEarlierOneArrivesLate() throws Exception {
        // The first image's server holds the end of its reply until the test lets it go, sending
        // a byte every half second meanwhile so that the download's read timeout doesn't end it.
        CountDownLatch release = new CountDownLatch(1);
        CountDownLatch sent = new CountDownLatch(1);
        byte[] wideImage = png(10, 2);
        // Port 0 lets the system pick a free port, read back below to build the item's URL.
        HttpServer slow = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        slow.createContext("/", exchange -> {
            try {
                exchange.sendResponseHeaders(200, wideImage.length);
                OutputStream out = exchange.getResponseBody();
                int done = 0;
                // At most length − 1 bytes are trickled, so even without a release the reply ends
                // after about half a second per byte; release.await doubles as the pause.
                while (!release.await(500, TimeUnit.MILLISECONDS) && done < wideImage.length - 1) {
                    out.write(wideImage[done++]);
                    out.flush();
                }
                out.write(wideImage, done, wideImage.length - done);
                exchange.close();
            } catch (InterruptedException e) {
                throw new IOException(e);
            } finally {
                // Signals the handler's end whether the reply completed or the write failed.
                sent.countDown();
            }
        });
        slow.start();
        try {
            server.addItem("IMAGE", server.role("5001"), true, null,
                    "http://127.0.0.1:" + slow.getAddress().getPort() + "/wide.png", "Wide");
            server.addItem("IMAGE", server.role("5001"), true, null, server.storeFile("square.png", png(6, 6)).url, "Square");
            member("6001");

            GetDateWise_Image list = Robolectric.buildActivity(GetDateWise_Image.class, inboxRow("IMAGE(2)")).setup().get();
            RecyclerView rows = list.findViewById(R.id.text_rvList);
            int wide = rows.getChildAdapterPosition(rowWith(rows, "Wide"));
            int square = rows.getChildAdapterPosition(rowWith(rows, "Square"));
            // The square image is loaded once by its own row first, so that it comes back before
            // the held wide one.
            ImageView listed = rowWith(rows, "Square").findViewById(R.id.imageview_1);
            await(() -> shown(listed) != null);
            // About a second of both simulated main-looper time and real time, so background loads
            // and their posts to the main thread settle before a row is reused.
            for (int i = 0; i < 50; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                Thread.sleep(20);
            }
            // A row is bound to the wide message and reused for the square one while the wide image
            // is still loading.
            RecyclerView.ViewHolder row = rows.getAdapter().createViewHolder(rows, 0);
            // The detached holder gets a fixed 320×400 size so its ImageView is laid out like one
            // inside the list.
            row.itemView.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
            row.itemView.layout(0, 0, 320, 400);
            // Binding the wide message starts its held download; binding the square one straight
            // after reuses the row while that download is pending.
            rows.getAdapter().bindViewHolder(row, wide);
            rows.getAdapter().bindViewHolder(row, square);
            ImageView image = row.itemView.findViewById(R.id.imageview_1);
            // Width 6 identifies the square image; the wide one would be 10.
            await(() -> shown(image) != null && shown(image).getWidth() == 6);

            // A cancelled load may never reach the server, or close the connection under it.
            release.countDown();
            sent.await(5, TimeUnit.SECONDS);
            // The same settle loop, now giving the late wide reply time to arrive and be
            // delivered.
            for (int i = 0; i < 50; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                Thread.sleep(20);
            }
            // A 6×6 bitmap here means the late 10×2 image did not replace the square one.
            assertEquals(6, shown(image).getWidth());
            assertEquals(6, shown(image).getHeight());
        } finally {
            slow.stop(0);
        }
    }

    /**
     * Any drawable other than a BitmapDrawable, or none, counts as nothing loaded yet.
     */
    private static Bitmap shown(ImageView image) {
        return image.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) image.getDrawable()).getBitmap() : null;
    }

    /**
     * Only the size matters: png(10, 2) encodes a blank RGB image that decodes to a 10×2 bitmap.
     */
    private static byte[] png(int width, int height) throws IOException {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", png);
        return png.toByteArray();
    }
}
