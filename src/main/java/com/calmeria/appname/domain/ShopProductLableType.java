/*
 * Serializable label-type group for a shop product: ids, name, delete flag, sort index and a list
 * of LableList.
 */
package com.calmeria.appname.domain;

import java.io.Serializable;
import java.util.List;

public class ShopProductLableType implements Serializable{
	/**
	 * A fixed serialVersionUID keeps older serialized instances readable after compatible field
	 * changes. Changing the value makes them fail with InvalidClassException.
	 */
	private static final long serialVersionUID = 8552744125625789551L;
public String roductLableTypeId;
 public String lableTypeName;
 public String shopId;
 public String isDelete;
 public String sortIndex;
 public List<LableList> lableList;
}
