// Stand-in for the class that app.tasks.DispatchTask kind 6 names: neither the tree nor its outside
// libraries hold a class with loadCameras(String, boolean), and nothing builds that kind.
package camera;

public class CameraLoader {
    public void loadCameras(String id, boolean forced) {
    }
}
