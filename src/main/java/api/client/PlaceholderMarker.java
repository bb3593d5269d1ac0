package api.client;

/**
 * Declares an empty package-private class with no members.
 */
class PlaceholderMarker {
}
