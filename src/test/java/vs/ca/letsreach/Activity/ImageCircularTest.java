package vs.ca.letsreach.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

import vs.ca.letsreach.AppTest;
import vs.ca.letsreach.R;
import vs.ca.letsreach.stub.StubServer;

public class ImageCircularTest extends AppTest {

    @Test
    public void managementViewsADaysImageAndItIsMarkedRead() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB), "png", png);
        StubServer.Item image = server.addItem("IMAGE", management(), true, null,
                server.storeFile("map.png", png.toByteArray()).url, "Route map");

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
}
