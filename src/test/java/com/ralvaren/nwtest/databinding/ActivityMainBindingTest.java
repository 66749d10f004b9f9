/*
 * Checks the generated ActivityMainBinding against the layout: inflate must bind edit_text as the
 * root's first child, and bind on a view lacking it must throw with the missing id's resource
 * name.
 */
package com.ralvaren.nwtest.databinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.ralvaren.nwtest.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ActivityMainBindingTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void inflateBindsTheLayoutsEditText() {
        ActivityMainBinding binding = ActivityMainBinding.inflate(LayoutInflater.from(context));
        assertEquals(R.id.edit_text, binding.editText.getId());
        assertSame(binding.editText, binding.getRoot().getChildAt(0));
    }

    @Test
    public void bindWithoutTheEditTextNamesTheMissingId() {
        // A bare LinearLayout has no edit_text child, so the binding's lookup finds nothing.
        NullPointerException e = assertThrows(NullPointerException.class,
                () -> ActivityMainBinding.bind(new LinearLayout(context)));
        assertEquals("Missing required view with ID: com.ralvaren.nwtest:id/edit_text", e.getMessage());
    }
}
