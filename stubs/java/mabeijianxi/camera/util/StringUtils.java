// Stand-in for mabeijianxi small-video's StringUtils (not served), written from the app's calls.
package mabeijianxi.camera.util;

public class StringUtils {
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
