package vs.ca.letsreach.ModelClass;

/**
 * One tile of the management home menu. The image is a drawable resource id kept as a String.
 */
public class HomeMenu_Class {

    String id = "";
    String name = "";
    String image = "";

    public HomeMenu_Class(String id, String name, String image) {
        this.id = id;
        this.name = name;
        this.image = image;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }
}
