/*
 * Creates its sole instance at class load and holds a shared static int.
 */
package checksum;

/**
 * 饿汉式单例.
 */
public class Settings2 {

    private static final Settings2 instance;

    public static int sharedValue = 0;

    static {
        instance= new Settings2();
    }
    private Settings2(){

    }
}
