package vs.ca.letsreach.app;

public class Config {

    // AWS values of the organisation row read at login
    public static String COGNITO_POOL_ID_AWS;
    public static String BUCKET_NAME_AWS;
    public static String MY_REGION_AWS;

    // Type of the row picked in the organisation list ("Management" / "Member")
    public static String MANAGEMENT;
    public static String MEMBER;
}
