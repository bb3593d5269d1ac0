/*
 * Maps each people request option to its query string name, including the three filter parts.
 */
package api.client;

enum PeopleParam {
   FIELDS("fields"),
   COUNT("count"),
   START_INDEX("startIndex"),
   FILTER_BY("filterBy"),
   FILTER_OP("filterOp"),
   FILTER_VALUE("filterValue");

   final String queryName;

   private PeopleParam(String queryName) {
      this.queryName = queryName;
   }
}
