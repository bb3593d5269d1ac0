/*
 * Declares an empty package-private class with no members.
 */
package api.client;

class ApiMarker {}
