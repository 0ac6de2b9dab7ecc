/*
 * Gives ArrayList<AppVersion> a named type, which AppVersionManagement returns and
 * AppVersionListJsonConverter produces.
 */
package com.melreria.melreria.appversion;

import java.util.ArrayList;

public class AppVersionList extends ArrayList<AppVersion> {}
