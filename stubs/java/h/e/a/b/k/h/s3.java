/*
 * Stand-in for Firebase ML Vision (not served here): its internal model runner under the minified
 * name the callers use (h.e.a.b.k.h.s3), which the barcode detector extends: b is the detection
 * model, c runs it on one image (c.a(b, input)) and gives the Task of the result. The stand-in runs
 * the model at once on the calling thread; the Task's listeners still run on the executor they name.
 */
package h.e.a.b.k.h;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class s3<T> {

    public final Model<T> b;
    public final Runner c = new Runner();

    public s3(Model<T> model) {
        this.b = model;
    }

    public interface Model<T> {
        T a(u3 input) throws Exception;
    }

    public static class Runner {
        public <T> Task<T> a(Model<T> model, u3 input) {
            try {
                return Tasks.forResult(model.a(input));
            } catch (Exception e) {
                return Tasks.forException(e);
            }
        }
    }
}
