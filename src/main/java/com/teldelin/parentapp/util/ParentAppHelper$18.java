/*
 * Captures the generic type List<AppInventory> so Gson can deserialize JSON into it.
 */
package com.teldelin.parentapp.util;

import com.google.gson.reflect.TypeToken;
import com.teldelin.parentapp.vo.AppInventory;

import java.util.List;

class ParentAppHelper$18 extends TypeToken<List<AppInventory>> {
}
