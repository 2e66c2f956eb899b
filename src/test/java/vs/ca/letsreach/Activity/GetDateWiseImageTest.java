package vs.ca.letsreach.Activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

import vs.ca.letsreach.AppTest;
import vs.ca.letsreach.R;
import vs.ca.letsreach.stub.StubServer;

public class GetDateWiseImageTest extends AppTest {

    @Test
    public void memberViewsADaysImageWithItsDescriptionAndItIsMarkedRead() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB), "png", png);
        StubServer.Item image = server.addItem("IMAGE", server.role("5001"), true, null,
                server.storeFile("map.png", png.toByteArray()).url, "Route map");
        member("6001");

        GetDateWise_Image list = Robolectric.buildActivity(GetDateWise_Image.class, inboxRow("IMAGE(1)")).setup().get();
        View fullView = rowWith(list.findViewById(R.id.text_rvList), "Route map").findViewById(R.id.txt_fullview);
        await(() -> fullView.getVisibility() == View.VISIBLE);
        fullView.performClick();

        GetImagewise_POPUP popup = Robolectric.buildActivity(GetImagewise_POPUP.class, shadowOf(list).getNextStartedActivity()).setup().get();
        assertTrue(texts(popup).contains("Route map"));
        await(() -> server.isRead(6001, image.id) && popup.findViewById(R.id.progress).getVisibility() == View.GONE);
    }
}
