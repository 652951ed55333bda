package com.installshield.product.actions;

/**
 * Describes the JVM bundled with an installer for one platform: the
 * platform it runs on, the key it is known by and the arguments it is
 * started with.  Subclasses name the platform and the key.
 */
public abstract class JVMResolutionExtra
{
    private String bundledJVMArguments;

    /**
     * Sets the arguments the bundled JVM is started with.
     */
    public void setBundledJVMArguments( String bundledJVMArguments )
    {
        // No check is made here, so null or an empty string is stored as given.
        this.bundledJVMArguments = bundledJVMArguments;
    }

    /**
     * Answers the arguments the bundled JVM is started with.
     */
    public String getBundledJVMArguments()
    {
        // The field has no initializer, so this is null until the setter is called.
        return bundledJVMArguments;
    }

    /**
     * Answers the id of the platform the bundled JVM runs on.
     */
    public String getPlatformId()
    {
        // Nothing is cached; every call asks the subclass again.
        return getPlatformIdImpl();
    }

    /**
     * Answers the key of the bundled JVM.
     */
    public String getJVMKey()
    {
        return getJVMKeyImpl();
    }

    protected abstract String getPlatformIdImpl();

    protected abstract String getJVMKeyImpl();
}
