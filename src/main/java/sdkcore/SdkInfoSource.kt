package sdkcore

/** Marks a class that supplies the SDK's app and device data (TaskDispatcher.createUserAgent). */
interface SdkInfoSource
