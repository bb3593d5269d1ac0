/*
 * Maps each thumbnail query option to its name in the query string.
 */
package api.client;

enum ThumbnailParam {
   SIZE("size"),
   ADJUST_VGA("adjust_vga");

   final String queryName;

   private ThumbnailParam(String queryName) {
      this.queryName = queryName;
   }
}
