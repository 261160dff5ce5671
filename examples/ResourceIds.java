/*
 * Looks up each type/name argument as a static field on a nested class of the generated R and
 * prints its value in hex. Every argument is tried before exiting. Failures go to stderr, and the
 * exit status is 1 if any argument was not found.
 */
import java.lang.reflect.Field;
import java.util.StringJoiner;

/**
 * Prints the id that R gives each type/name argument, e.g. string/app_name or styleable/TabWidget.
 * Run after the build: java -cp target/classes examples/ResourceIds.java string/app_name
 */
public class ResourceIds {
    public static void main(String[] args) {
        boolean allFound = true;
        for (String arg : args) {
            int slash = arg.indexOf('/');
            // Without a slash, typeName is empty and substring(slash + 1) is substring(0), so the
            // whole argument becomes the field name looked up on R$.
            String typeName = slash < 0 ? "" : arg.substring(0, slash);
            try {
                Class<?> type = Class.forName("com.weltalia.four.activity.R$" + typeName);
                Field field = type.getField(arg.substring(slash + 1));
                // get(null) reads the static field: int ids arrive boxed as Integer, and styleable
                // arrays arrive as int[].
                System.out.println(arg + " = " + format(field.get(null)));
            } catch (ClassNotFoundException e) {
                System.err.println("no resource type '" + typeName + "' in R (" + arg + ")");
                allFound = false;
            } catch (NoSuchFieldException | IllegalAccessException e) {
                System.err.println("no resource '" + arg + "' in R");
                allFound = false;
            }
        }
        // The exit waits until after the loop so that every missing argument is reported first.
        if (!allFound) {
            System.exit(1);
        }
    }

    private static String format(Object value) {
        // An array such as {255, 16} prints as [0xff, 0x10].
        if (value instanceof int[]) {
            StringJoiner ids = new StringJoiner(", ", "[", "]");
            for (int id : (int[]) value) {
                ids.add("0x" + Integer.toHexString(id));
            }
            return ids.toString();
        }
        // Any non-array value is cast to Integer, so a field of another type throws
        // ClassCastException, which main does not catch.
        return "0x" + Integer.toHexString((Integer) value);
    }
}
