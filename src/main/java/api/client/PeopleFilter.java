/*
 * Holds one filterBy, filterOp and filterValue triple and renders it as query parameters only when
 * all three are non-null. NONE has all three null, so it renders to nothing.
 */
package api.client;

public class PeopleFilter {
   public static final PeopleFilter NONE = new PeopleFilter(null, null, null);
   private final String filterBy;
   private final String filterOp;
   private final String filterValue;

   public PeopleFilter(String filterBy, String filterOp, String filterValue) {
      this.filterBy = filterBy;
      this.filterOp = filterOp;
      this.filterValue = filterValue;
   }

   private boolean isComplete() {
      boolean complete;
      if (this.filterBy != null && this.filterOp != null && this.filterValue != null) {
         complete = true;
      } else {
         complete = false;
      }

      return complete;
   }

   /**
    * Example: ("name", "eq", "x") gives "filterBy=name&filterOp=eq&filterValue=x". Values are
    * joined exactly as given.
    */
   final String buildQuery() {
      String query;
      if (!this.isComplete()) {
         query = null;
      } else {
         query = PeopleParam.FILTER_BY.queryName + "=" + this.filterBy + "&" + PeopleParam.FILTER_OP.queryName + "=" + this.filterOp + "&" + PeopleParam.FILTER_VALUE.queryName + "=" + this.filterValue;
      }

      return query;
   }
}
