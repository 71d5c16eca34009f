package ja.burhanrashid52.photoeditor

/**
 * <p>
 * This class holds an effect name and its parameters
 * </p>
 *
 */
class CustomEffect {
    /**
     * Both values start null, and their private setters mean only this class can assign them.
     */
    var effectName: String? = null
        private set
    var parameters: Map<*, *>? = null
        private set

    class Builder {

    }
}
