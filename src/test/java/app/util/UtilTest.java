/*
 * Covers three helpers. The process name is read once and the same String instance is returned
 * afterwards. ListUtils.listOf returns an unmodifiable list that reflects writes to the array
 * passed in. ErrorHelper throws IllegalStateException with a message chosen by its arguments.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import app.errors.ErrorHelper;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {
    @Test
    public void processNameIsReadAndKept() {
        String name = ProcessNameProvider.getProcessName();
        assertNotNull(name);
        assertEquals(Application.getProcessName(), name);
        // The same instance comes back, so the name is kept after the first read.
        assertSame(name, ProcessNameProvider.getProcessName());
    }

    @Test
    public void listOfForNoneOneAndMany() {
        assertTrue(ListUtils.listOf().isEmpty());
        assertEquals(List.of("a"), ListUtils.listOf("a"));
        String[] values = {"a", "b", "c"};
        List<String> many = ListUtils.listOf(values);
        assertEquals(List.of("a", "b", "c"), many);
        // Changing the array after the call shows up in the list, so the list is a view over the
        // array, not a copy.
        values[1] = "x";
        assertEquals("x", many.get(1));
        try {
            many.add("d");
            fail();
        } catch (UnsupportedOperationException expected) {
            // unmodifiable
        }
    }

    @Test
    public void errorHelperThrowsWithTheChosenMessage() {
        assertMessage("given", () -> ErrorHelper.fail("given"));
        // Passing 2 throws with the given message, while passing 1 replaces it with a fixed text.
        assertMessage("given", () -> ErrorHelper.failWithDefault("given", 2, null));
        assertMessage("should not be called", () -> ErrorHelper.failWithDefault("given", 1, null));
    }

    private static void assertMessage(String message, Runnable call) {
        try {
            call.run();
            fail();
        } catch (IllegalStateException e) {
            assertEquals(message, e.getMessage());
        }
    }
}
