/*
 * Supplies Windows AMD64 values to the inherited JVM resolution logic: bundled JVM arguments set
 * at construction, plus fixed platform id and JVM key strings.
 */
package com.installshield.wizard.platform.win32;

import com.installshield.product.actions.JVMResolutionExtra;

public class WindowsAMD64JVMResolutionExtra extends JVMResolutionExtra
{
    public WindowsAMD64JVMResolutionExtra()
    {
        setBundledJVMArguments( "-qq -o" );
    }

    protected String getPlatformIdImpl()
    {
        return "windows.platform.amd64";
    }

    protected String getJVMKeyImpl()
    {
        return "winAMD64";
    }
}
