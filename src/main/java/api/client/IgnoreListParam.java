/*
 * Maps each ignore list query option to its name in the query string.
 */
package api.client;

enum IgnoreListParam {
   COUNT("count"),
   START_INDEX("startIndex");

   final String queryName;

   private IgnoreListParam(String queryName) {
      this.queryName = queryName;
   }
}
