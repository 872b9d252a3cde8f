/*
 * Holds a role parsed from the game's string map and can rebuild such a map, so role data passes
 * into the SDK and back out as strings.
 */
package com.s.plugin.platform.model;

import java.util.HashMap;
import java.util.Map;

/**
 * 角色信息，角色和订单都带有这些字段
 */
public class BaseInfo {

	public String roleId;
	public String roleName;
	public String serverId;
	public String serverName;
	public boolean isNewRole;
	public int roleLevel;
	public int vipLevel;
	public int balance;
	public String guildName;

	/**
	 * isNewRole is "1" for a new role; the numeric fields are parsed from strings, so a missing or
	 * malformed level, VIP level or balance throws.
	 */
	public BaseInfo(final Map<String, String> mapData) {
		roleId = mapData.get("roleId");
		roleName = mapData.get("roleName");
		serverId = mapData.get("serverId");
		serverName = mapData.get("serverName");
		// Only the exact string "1" marks a new role. "0", "true" or a missing key all give false.
		isNewRole = "1".equals(mapData.get("isNewRole"));
		roleLevel = Integer.parseInt(mapData.get("roleLevel"));
		vipLevel = Integer.parseInt(mapData.get("vipLevel"));
		balance = Integer.parseInt(mapData.get("balance"));
		guildName = mapData.get("guildName");
	}

	/**
	 * Returns a fresh map on each call, so callers may add keys. isNewRole goes back as "1" or "0"
	 * and numbers as decimal text, so roleLevel 5 becomes "5". Null strings stay null values.
	 */
	public Map<String, String> toMap() {
		Map<String, String> map = new HashMap<String, String>();

		map.put("roleId", roleId);
		map.put("roleName", roleName);
		map.put("serverId", serverId);
		map.put("serverName", serverName);
		map.put("isNewRole", isNewRole ? "1" : "0");
		map.put("roleLevel", roleLevel + "");
		map.put("vipLevel", vipLevel + "");
		map.put("balance", balance + "");
		map.put("guildName", guildName);

		return map;
	}
}
