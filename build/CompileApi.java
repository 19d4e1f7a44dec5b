import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;

import java.io.FileOutputStream;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;

/**
 * The app was written against the SDK's android.jar, which leaves out the platform's hidden members; android-all
 * keeps them: its hidden {@code int Context.getUserId()} clashes with the app's {@code String
 * SampleApplication.getUserId()}, and the hidden {@code WebChromeClient.openFileChooser} hides WebActivity's own.
 * This writes copies of the classes that declare them, without them, to a jar that the compilers read before
 * android-all. Tests and runs use the whole android-all.
 * Usage: java -cp asm.jar build/CompileApi.java android-all.jar out.jar
 */
public class CompileApi {
    static final String[][] HIDDEN = {
        {"android/content/Context", "getUserId", "()I"},
        {"android/content/ContextWrapper", "getUserId", "()I"},
        {"android/webkit/WebChromeClient", "openFileChooser", "(Landroid/webkit/ValueCallback;Ljava/lang/String;Ljava/lang/String;)V"},
    };

    public static void main(String[] args) throws Exception {
        try (JarFile in = new JarFile(args[0]); JarOutputStream out = new JarOutputStream(new FileOutputStream(args[1]))) {
            for (String[] hidden : HIDDEN) {
                String name = hidden[0];
                ClassReader reader = new ClassReader(in.getInputStream(in.getEntry(name + ".class")));
                ClassWriter writer = new ClassWriter(0);
                reader.accept(new ClassVisitor(Opcodes.ASM9, writer) {
                    @Override
                    public MethodVisitor visitMethod(int access, String method, String desc, String sig, String[] ex) {
                        return method.equals(hidden[1]) && desc.equals(hidden[2]) ? null : super.visitMethod(access, method, desc, sig, ex);
                    }
                }, 0);
                out.putNextEntry(new JarEntry(name + ".class"));
                out.write(writer.toByteArray());
            }
        }
    }
}
