/*
 * Checks that the AMD64 Windows extra, used through its abstract base, answers a fixed platform
 * id, JVM key and bundled JVM arguments.
 */
package com.installshield.wizard.platform.win32;

import static org.junit.Assert.assertEquals;

import com.installshield.product.actions.JVMResolutionExtra;
import org.junit.Test;

public class WindowsAMD64JVMResolutionExtraTest
{
    @Test
    public void answersPlatformKeyAndArguments()
    {
        JVMResolutionExtra extra = new WindowsAMD64JVMResolutionExtra();

        assertEquals( "windows.platform.amd64", extra.getPlatformId() );
        assertEquals( "winAMD64", extra.getJVMKey() );
        // No setter is called first, so these arguments must already be set once the object is
        // constructed.
        assertEquals( "-qq -o", extra.getBundledJVMArguments() );
    }
}
