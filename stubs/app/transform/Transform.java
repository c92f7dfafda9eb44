package app.transform;

/** Stand-in for an AppLovin SDK internal function type (ad SDKs are not rebuilt). */
public interface Transform {
    Object apply(Object input);
}
