/*
 * Static helpers that keep per-account web filter data as JSON in the "parrentapp"
 * SharedPreferences, under keys made from the account id plus a suffix such as _webfilter,
 * _new_webfilter, _webhistory or _webhistory_last_sync_time, along with two boolean flag keys.
 * Most mutators read, modify and write: getWebFilter deserializes a fresh object with Gson, its
 * override list is changed in place, and saveWebFilter writes the whole object back with apply().
 * Category lookups either pick numbered list 0 to 4 from the stored filter or pass through to
 * WebFilterCategories. History merging removes duplicates and caps the list at 1000 URLs.
 */
package webfilter;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.teldelin.parentapp.R;
import com.teldelin.parentapp.util.BaseAppHelper;
import com.teldelin.parentapp.util.DialogUtils;
import com.teldelin.parentapp.util.ParentAppHelper;
import com.teldelin.parentapp.vo.RefreshNewWebFilterResponse;
import com.teldelin.parentapp.vo.RefreshWebFilterResponse;
import com.teldelin.parentapp.vo.RefreshWebHistoryResponse;
import com.teldelin.parentapp.vo.WFCategoryRecordVO;
import com.teldelin.parentapp.vo.WFUrlRecordVO;
import com.teldelin.parentapp.vo.kidsPhoneId;
import com.teldelin.parentapp.webfilter.CategoriesObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

// PARENT APP
public abstract class WebFilterStore
  extends BaseAppHelper
{
  /**
   * A null keepTyped empties the override list; TRUE removes entries whose typed flag is TRUE;
   * FALSE removes those whose flag is not TRUE. Example: [a typed true, b typed null] becomes [b]
   * with TRUE and [a] with FALSE. Nothing is saved if the context, id, stored filter, its data or
   * its override list is missing.
   */
  public static final void filterUrlOverrides(Context context, Long accountId, Boolean keepTyped)
  {
    if ((context == null) || (accountId == null)) {
      return;
    }
    RefreshWebFilterResponse response = getWebFilter(context, accountId);
    if ((response == null) || (response.getData() == null)) {
      return;
    }
    if (response.getData().getUrlOverrides() == null) {
      return;
    }
    if (keepTyped == null)
    {
      response.getData().setUrlOverrides(new ArrayList());
    }
    else
    {
      Iterator<WFUrlRecordVO> iterator = response.getData().getUrlOverrides().iterator();
      while (iterator.hasNext())
      {
        WFUrlRecordVO vo = iterator.next();
        if (Boolean.TRUE.equals(keepTyped))
        {
          if (Boolean.TRUE.equals(vo.getTyped())) {
            iterator.remove();
          }
        }
        else if (!Boolean.TRUE.equals(vo.getTyped())) {
          iterator.remove();
        }
      }
    }
    saveWebFilter(context, accountId, response);
  }
  
  /**
   * Builds one record for each history URL, copying cp from any override that matches ignoring
   * case; if several match, the last one wins. Missing history or filter data shows an error
   * dialog and returns an empty list.
   */
  public static final List<WFUrlRecordVO> getWebHistoryUrls(Context context, Long accountId)
  {
    if ((context == null) || (accountId == null)) {
      return new ArrayList();
    }
    RefreshWebHistoryResponse webHistory = getWebHistory(context, accountId);
    
    RefreshWebFilterResponse filterData = getWebFilter(context, accountId);
    
    List<WFUrlRecordVO> returnVal = new ArrayList();
    if ((webHistory != null) && 
      (webHistory.getData() != null) && 
      (filterData != null) && 
      (filterData.getData() != null))
    {
      List<WFUrlRecordVO> tmpList = filterData.getData().getUrlOverrides();
      
      List<String> webHistoryList = webHistory.getData();
      if (webHistoryList == null) {
        webHistoryList = new ArrayList();
      }
      for (String url : webHistoryList)
      {
        WFUrlRecordVO vo = new WFUrlRecordVO();
        vo.setUrl(url);
        if (tmpList != null) {
          for (WFUrlRecordVO urlVO : tmpList) {
            if (urlVO.getUrl().equalsIgnoreCase(url)) {
              vo.setCp(urlVO.getCp());
            }
          }
        }
        returnVal.add(vo);
      }
    }
    else
    {
      DialogUtils.showMessageDialog(context, 
        context.getResources().getString(R.string.dialog_error_title), 
        context.getResources().getString(R.string.alert_web_filter_history_retrieval_failed));
    }
    return returnVal;
  }
  
  public static final CategoriesObject getCategories(Context context, int catNum)
  {
    return getCategoriesObject(context, catNum);
  }
  
  public static final CategoriesObject getCategoriesObject(Context context, int catNum)
  {
    return WebFilterCategories.findCategoryById(context, catNum);
  }
  
  /**
   * Returns null when nothing is stored or the number is outside 0 to 4.
   */
  public static final List getCategoryListForAccount(Context context, Long accountId, int categoryNumber)
  {
    RefreshWebFilterResponse response = getWebFilter(context, accountId);
    if ((response == null) || (response.getData() == null)) {
      return null;
    }
    switch (categoryNumber)
    {
    case 0: 
      return response.getData().getCategory0();
    case 1: 
      return response.getData().getCategory1();
    case 2: 
      return response.getData().getCategory2();
    case 3: 
      return response.getData().getCategory3();
    case 4: 
      return response.getData().getCategory4();
    }
    return null;
  }
  
  public static final List getCategoryListByIndex(Context context, int categoryNumber)
  {
    return WebFilterCategories.getCategoryRecords(context, categoryNumber);
  }
  
  /**
   * Unlike getCategoryListForAccount, a number outside 0 to 4 also shows a toast; a missing
   * response returns null with no toast.
   */
  public static final List getCategoryListFromResponse(Context context, RefreshWebFilterResponse response, int categoryNumber)
  {
    List<WFCategoryRecordVO> tmpCategoryList = null;
    if ((response != null) && (response.getData() != null)) {
      switch (categoryNumber)
      {
      case 0: 
        tmpCategoryList = response.getData().getCategory0();
        break;
      case 1: 
        tmpCategoryList = response.getData().getCategory1();
        break;
      case 2: 
        tmpCategoryList = response.getData().getCategory2();
        break;
      case 3: 
        tmpCategoryList = response.getData().getCategory3();
        break;
      case 4: 
        tmpCategoryList = response.getData().getCategory4();
        break;
      default: 
        Toast.makeText(context, 
          context.getResources().getString(R.string.title_mm_Myapps), Toast.LENGTH_SHORT).show();
      }
    }
    return tmpCategoryList;
  }
  
  public static final RefreshWebHistoryResponse getWebHistory(Context context, Long accountId)
  {
    if ((context == null) || (accountId == null)) {
      return null;
    }
    RefreshWebHistoryResponse returnedData = null;
    
    SharedPreferences preferences = context.getSharedPreferences("parrentapp", 0);
    // An empty default means no entry exists, so the method returns null rather than parsing.
    String json = preferences.getString(accountId + "_webhistory", "");
    if (json.length() > 0)
    {
      Gson gson = new Gson();
      returnedData = gson.fromJson(json, RefreshWebHistoryResponse.class);
    }
    return returnedData;
  }
  
  public static final long getWebHistorySyncTime(Context context, Long accountId)
  {
    long time = 0L;
    if ((context != null) && (accountId != null))
    {
      SharedPreferences sharedPreferences = context.getSharedPreferences("parrentapp", 0);
      // Returns 0 when no sync time has been stored.
      time = sharedPreferences.getLong(accountId + 
        "_webhistory_last_sync_time", 0L);
    }
    return time;
  }
  
  /**
   * New URLs come first in their own order, followed by stored URLs not already present, with
   * duplicates removed by exact equals and at most 1000 kept. Example: new [a, b, a] and stored
   * [b, c] give [a, b, c]. The merged list replaces the new response's data, so every other field
   * comes from the new response.
   */
  public static final void mergeWebHistory(Context context, Long accountId, RefreshWebHistoryResponse response)
  {
    if ((context == null) || (accountId == null) || (response == null)) {
      return;
    }
    RefreshWebHistoryResponse stored = getWebHistory(context, accountId);
    if (stored == null)
    {
      saveWebHistory(context, accountId, response);
    }
    else
    {
      List<String> newList = new ArrayList();
      for (String newUrl : response.getData())
      {
        if (newList.contains(newUrl)) {
          continue;
        }
        newList.add(newUrl);
        // Stops once 1000 new URLs have been collected.
        if (newList.size() >= 1000) {
          break;
        }
      }
      for (String newUrl : stored.getData())
      {
        // Checked before adding so the stored URLs are skipped entirely if the new ones already
        // filled the cap.
        if (newList.size() >= 1000) {
          break;
        }
        if (newList.contains(newUrl)) {
          continue;
        }
        newList.add(newUrl);
        if (newList.size() >= 1000) {
          break;
        }
      }
      response.setData(newList);
      saveWebHistory(context, accountId, response);
    }
  }
  
  /**
   * Resets both flags; the keys join the id and the name with no separator, unlike the other keys
   * here.
   */
  public static void resetWebFilterFlags(Context context, Long accountId)
  {
    SharedPreferences mmPreferences = context.getSharedPreferences("parrentapp", 0);
    

    mmPreferences.edit().putBoolean(accountId.toString() + "webFilterEnabledChanged", 
      false).apply();
    

    mmPreferences.edit().putBoolean(accountId.toString() + "webFilterEnabledCauseSendChange", false).apply();
  }
  
  public static final void saveNewWebFilter(Context context, Long accountId, RefreshNewWebFilterResponse response)
  {
    if ((context == null) || (accountId == null) || (response == null)) {
      return;
    }
    SharedPreferences preferences = context.getSharedPreferences("parrentapp", 0);
    Gson gson = new Gson();
    preferences.edit().putString(accountId + "_new_webfilter", gson.toJson(response)).apply();
  }
  
  /**
   * For each old category, copies cp from the first new category with the same id, comparing with
   * ==; the old list itself is changed and returned. A null or empty new list leaves it as it is.
   */
  public static final List mergeCategoryCps(List oldCategories, List newCategories)
  {
    if ((newCategories != null) && (!newCategories.isEmpty())) {
      for (Iterator oldCategoriesIterator = oldCategories.iterator(); oldCategoriesIterator.hasNext();)
      {
        WFCategoryRecordVO category = (WFCategoryRecordVO)oldCategoriesIterator.next();
        for (WFCategoryRecordVO newCategory : (List<WFCategoryRecordVO>)newCategories) {
          if (newCategory.getId() == category.getId())
          {
            category.setCp(newCategory.getCp());
            break;
          }
        }
      }
    }
    return oldCategories;
  }
  
  public static final RefreshNewWebFilterResponse getNewWebFilter(Context context, Long accountId)
  {
    if ((context == null) || (accountId == null)) {
      return null;
    }
    RefreshNewWebFilterResponse returnedData = null;
    
    SharedPreferences preferences = context.getSharedPreferences("parrentapp", 0);
    // Kept under a key separate from _webfilter, so the two filter formats never overwrite each
    // other.
    String json = preferences.getString(accountId + "_new_webfilter", "");
    if (json.length() > 0)
    {
      Gson gson = new Gson();
      returnedData = gson.fromJson(json, RefreshNewWebFilterResponse.class);
    }
    return returnedData;
  }
  
  public static final RefreshWebFilterResponse getWebFilter(Context context, Long accountId)
  {
    if ((context == null) || (accountId == null)) {
      return null;
    }
    RefreshWebFilterResponse returnedData = null;
    
    SharedPreferences preferences = context.getSharedPreferences("parrentapp", 0);
    String json = preferences.getString(accountId + "_webfilter", "");
    if (json.length() > 0)
    {
      Gson gson = new Gson();
      // Each call returns a newly deserialized object, so callers' changes reach storage only when
      // they save it back.
      returnedData = gson.fromJson(json, RefreshWebFilterResponse.class);
    }
    return returnedData;
  }
  
  /**
   * Removes every override whose URL equals the given one exactly, then saves the response even if
   * nothing matched.
   */
  public static final void removeUrlFromResponse(Context context, Long accountId, RefreshWebFilterResponse response, WFUrlRecordVO urlVO)
  {
    if ((context == null) || (accountId == null)) {
      return;
    }
    if (response == null) {
      return;
    }
    if (response.getData() == null) {
      return;
    }
    List<WFUrlRecordVO> urlList = response.getData().getUrlOverrides();
    if (urlList == null) {
      return;
    }
    for (Iterator<WFUrlRecordVO> iterator = urlList.iterator(); iterator.hasNext();)
    {
      WFUrlRecordVO url = iterator.next();
      if (url.getUrl().equals(urlVO.getUrl())) {
        iterator.remove();
      }
    }
    saveWebFilter(context, accountId, response);
  }
  
  public static final void removeUrlFromWebFilter(Context context, Long accountId, WFUrlRecordVO urlVO)
  {
    if ((context == null) || (accountId == null)) {
      return;
    }
    RefreshWebFilterResponse response = getWebFilter(context, accountId);
    removeUrlFromResponse(context, accountId, response, urlVO);
  }
  
  /**
   * Upserts one override: a null cp deletes the first entry with the same URL, a non-null cp
   * updates the first match's cp, and if nothing matched a non-null cp appends the record.
   * Example: [x ALLOW] with x BLOCK gives [x BLOCK]; with x null it gives []; y null leaves it
   * unchanged. An updated entry keeps its own typed flag.
   */
  public static final void saveUrlOverride(Context context, Long accountId, RefreshWebFilterResponse response, WFUrlRecordVO urlRecord)
  {
    if ((context == null) || (accountId == null)) {
      return;
    }
    if (response == null) {
      return;
    }
    if (response.getData() == null) {
      return;
    }
    List<WFUrlRecordVO> urlList = new ArrayList();
    if (response.getData().getUrlOverrides() != null) {
      urlList = response.getData().getUrlOverrides();
    }
    boolean includesUrl = false;
    for (Iterator<WFUrlRecordVO> iterator = urlList.iterator(); iterator.hasNext();)
    {
      WFUrlRecordVO url = iterator.next();
      if (url.getUrl().equals(urlRecord.getUrl()))
      {
        includesUrl = true;
        if (urlRecord.getCp() == null) {
          iterator.remove();
        } else {
          url.setCp(urlRecord.getCp());
        }
        // only the first matching entry is updated
        break;
      }
    }
    if ((!includesUrl) && (urlRecord.getCp() != null)) {
      urlList.add(urlRecord);
    }
    // Needed when the stored override list was null and a new list was created above.
    response.getData().setUrlOverrides(urlList);
    saveWebFilter(context, accountId, response);
  }
  
  public static final void saveWebFilter(Context context, Long accountId, RefreshWebFilterResponse response)
  {
    saveWebFilterWithSync(context, accountId, response, false);
  }
  
  public static final void saveWebFilterWithSync(Context context, Long accountId, RefreshWebFilterResponse response, boolean isServerSync)
  {
    if ((context == null) || (accountId == null) || (response == null)) {
      return;
    }
    // On a server sync the current enabled state is also recorded as the last synced value before
    // storing.
    if ((isServerSync) && (response.getData() != null)) {
      response.getData().setWebFilterEnabledLastSynced(
        response.getData().getWebFilterEnabled());
    }
    SharedPreferences preferences = context.getSharedPreferences("parrentapp", 0);
    Gson gson = new Gson();
    preferences.edit().putString(accountId + "_webfilter", gson.toJson(response)).apply();
  }
  
  public static final void saveWebHistory(Context context, Long accountId, RefreshWebHistoryResponse response)
  {
    if ((context == null) || (accountId == null) || (response == null)) {
      return;
    }
    Gson gson = new Gson();
    String json = gson.toJson(response);
    
    SharedPreferences.Editor prefs = context.getSharedPreferences("parrentapp", 0).edit();
    prefs.putString(accountId.toString() + "_webhistory", json);
    prefs.apply();
  }
  
  public static final void saveWebHistorySyncTime(Context context, Long accountId, long time)
  {
    if ((context == null) || (accountId == null)) {
      return;
    }
    SharedPreferences.Editor prefs = context.getSharedPreferences("parrentapp", 0).edit();
    prefs.putLong(accountId.toString() + "_webhistory_last_sync_time", time);
    prefs.apply();
  }
  
  /**
   * Loads the stored filter and upserts the URL with this cp; a null cp removes the override. The
   * new record's typed flag is not set.
   */
  public static final void setUrlCategory(Context context, Long accountId, String url, Integer cp)
  {
    if ((context == null) || (accountId == null)) {
      return;
    }
    RefreshWebFilterResponse response = getWebFilter(context, accountId);
    
    WFUrlRecordVO wfUrlRecordVO = new WFUrlRecordVO();
    wfUrlRecordVO.setUrl(url);
    wfUrlRecordVO.setCp(cp);
    
    saveUrlOverride(context, accountId, response, wfUrlRecordVO);
  }
  
  /**
   * Sets only the changed flag; the cause-send flag keeps its value.
   */
  public static void setWebFilterChanged(Context context, Long accountId)
  {
    SharedPreferences mmPreferences = context.getSharedPreferences("parrentapp", 0);
    
    mmPreferences.edit().putBoolean(accountId.toString() + "webFilterEnabledChanged", 
      true).apply();
  }
  
  /**
   * Writes the same two false flags as resetWebFilterFlags.
   */
  public static void clearWebFilterChanged(Context context, Long accountId)
  {
    SharedPreferences mmPreferences = context.getSharedPreferences("parrentapp", 0);
    
    mmPreferences.edit().putBoolean(accountId.toString() + "webFilterEnabledChanged", 
      false).apply();
  
    mmPreferences.edit().putBoolean(accountId.toString() + "webFilterEnabledCauseSendChange", 
                false).apply();
  }
  
  public static boolean isChildAppInstalled(Context ctx){
	  kidsPhoneId kf=ParentAppHelper.findKidsPhoneById(ctx,ParentAppHelper.getSelectedPhoneId(ctx));
      String child_device_app_version=(kf!=null?kf.getPackageName():null);
      // Compares the selected phone's stored package name with a fixed name; TextUtils.equals
      // accepts null, so an unknown phone gives false.
      boolean isMMapisChildApp=TextUtils.equals("com.pgi.childapp", child_device_app_version);
      return isMMapisChildApp;
  }


}
