/*
 * Loads the web filter category table from a bundled raw resource once and caches it in a static
 * list for the life of the process. `getCategories` reads the rows with `AlertTextHelper` and maps
 * each one into a `CategoriesObject`, then sorts the result by name before publishing it.
 * `findCategoryById` and `getCategoryRecords` both go through that cache, so the first call from
 * either one triggers the load. `getCategoryRecords` drops hidden categories and turns each
 * remaining one into a `WFCategoryRecordVO` for one platform type.
 */
package webfilter;

import android.content.Context;

import com.teldelin.parentapp.R;
import com.teldelin.parentapp.vo.WFCategoryRecordVO;
import com.teldelin.parentapp.webfilter.CategoriesObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import util.AlertTextHelper;

public abstract class WebFilterCategories {

  /**
   * Process-wide cache; stays null until a load finishes, so a failed load is retried on the next
   * call.
   */
  private static List categories;

  /**
   * Builds into a local list that shadows the field and assigns the field only after every row
   * parsed and the sort ran, so a half-read table is never cached. Any exception, such as a row
   * with fewer than 21 fields or a missing resource, discards the whole list. On failure the
   * return at the end reads the still-null field and returns null.
   */
  public static final List getCategories(Context context) {
    if (categories == null) {
      List categories = new ArrayList();
      InputStream rawStream = null;
      try {
        rawStream = context.getResources().openRawResource(R.raw.webfilter);
        AlertTextHelper csvReader = new AlertTextHelper(new InputStreamReader(
            rawStream, "UTF-8"));

        // the first row is the header
        csvReader.readNext();
        String[] nextLine;
        // `readNext` yields one array of fields per row and null at the end, which ends the loop.
        while ((nextLine = csvReader.readNext()) != null) {

          CategoriesObject category = new CategoriesObject();
          // A missing or non-numeric id becomes 0, so several bad rows can share id 0.
          category.setId(parseIntOrZero(nextLine[1]));

          // Names are never left null, which keeps the name comparison in `sortByName` from
          // failing on this data.
          if (nextLine[2] != null) {
            category.setName(nextLine[2]);
          } else {
            category.setName("");
          }

          // Only the exact text "1" hides a category; "01", " 1" or "true" all leave it visible.
          if ("1".equals(nextLine[3])) {
            category.setHidden(1);
          } else {
            category.setHidden(0);
          }

          category.setColumn4(nextLine[4]);
          category.setColumn5(nextLine[5]);
          category.setColumn20(nextLine[20]);
          category.setColumn6(nextLine[6]);
          category.setColumn7(nextLine[7]);
          category.setColumn8(nextLine[8]);
          category.setColumn9(nextLine[9]);
          category.setColumn10(nextLine[10]);
          category.setColumn11(parseIntOrZero(nextLine[11]));
          category.setColumn12(nextLine[12]);
          category.setColumn13(nextLine[13]);

          // A flag is set only for a positive integer: "1" or "7" give true, while "0", "-1", ""
          // or "yes" give false.
          category.setFlag19((parseIntOrZero(nextLine[19])) > 0 ? true : false);
          category.setFlag14((parseIntOrZero(nextLine[14])) > 0 ? true : false);
          category.setFlag15((parseIntOrZero(nextLine[15])) > 0 ? true : false);
          category.setFlag16((parseIntOrZero(nextLine[16])) > 0 ? true : false);
          category.setFlag17((parseIntOrZero(nextLine[17])) > 0 ? true : false);
          category.setFlag18((parseIntOrZero(nextLine[18])) > 0 ? true : false);

          categories.add(category);
        }

        sortByName(categories);
        WebFilterCategories.categories = categories;


      } catch (Exception e) {
        // an unreadable resource leaves the list unset
      } finally {
        if (rawStream != null) {
          try {
            rawStream.close();
          } catch (IOException ignored) {
            // nothing more to release
          }
        }
      }
    }

    return categories;
  }

  public static final CategoriesObject findCategoryById(Context context, int id) {
    List categories = getCategories(context);
    // Linear scan that returns the first match in name order.
    for (Iterator it = categories.iterator(); it.hasNext(); ) {
      CategoriesObject opt = (CategoriesObject) it.next();
      if (opt.getId() == id) {
        return opt;
      }
    }
    // An unknown id yields a new empty object rather than null, so callers need no null check.
    return new CategoriesObject();
  }


  public static final List getCategoryRecords(Context context, int platformType) {
    List categories = getCategories(context);
    List catRecords = new ArrayList();

    for (Iterator it = categories.iterator(); it.hasNext(); ) {
      CategoriesObject category = (CategoriesObject) it.next();
      // Hidden categories never reach the records.
      if (category.getHidden() == 1) {
        continue;
      }
      WFCategoryRecordVO catRecord = new WFCategoryRecordVO();
      catRecord.setId(category.getId());
      catRecord.setNm(category.getName());
      // `cp` is 1 when the chosen platform's action is "BLOCK" in any letter case and 0 otherwise.
      // A `platformType` outside 0 to 4 matches no case, so `cp` is never set for that record.
      switch (platformType) {
        case 0:
          if ("BLOCK".equalsIgnoreCase(category.getPlatform0Action())) {
            catRecord.setCp(1);
          } else {
            catRecord.setCp(0);
          }
          break;
        case 1:
          if ("BLOCK".equalsIgnoreCase(category.getPlatform1Action())) {
            catRecord.setCp(1);
          } else {
            catRecord.setCp(0);
          }
          break;
        case 2:
          if ("BLOCK".equalsIgnoreCase(category.getPlatform2Action())) {
            catRecord.setCp(1);
          } else {
            catRecord.setCp(0);
          }
          break;
        case 3:
          if ("BLOCK".equalsIgnoreCase(category.getPlatform3Action())) {
            catRecord.setCp(1);
          } else {
            catRecord.setCp(0);
          }
          break;
        case 4:
          if ("BLOCK".equalsIgnoreCase(category.getPlatform4Action())) {
            catRecord.setCp(1);
          } else {
            catRecord.setCp(0);
          }
          break;
      }

      catRecords.add(catRecord);

    }
    return catRecords;
  }

  /**
   * Sorts the given list in place; null or empty lists are left alone.
   */
  public static final void sortByName(List categories) {
    if (categories == null || categories.isEmpty()) {
      return;
    }
    Collections.sort(categories, new Comparator() {
      public int compareByName(CategoriesObject first, CategoriesObject second) {
        // `String.compareTo` compares by character code, so upper case sorts first: "Zoo" comes
        // before "apps".
        return first.getName().compareTo(second.getName());
      }

      @Override
      public int compare(Object lhs, Object rhs) {
        return compareByName((CategoriesObject) lhs, (CategoriesObject) rhs);
      }
    });
  }

  /**
   * Returns 0 for null, empty or unparsable text. `Integer.parseInt` does not trim, so " 12" also
   * gives 0, while "12" and "-3" parse normally.
   */
  public static final int parseIntOrZero(String s) {
    try {
      return Integer.parseInt(s);
    } catch (Exception ex) {
      return 0;
    }
  }

}
