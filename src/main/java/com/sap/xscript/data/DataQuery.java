/*
 * Builds a description of a data request, either from an entity set, key, method call and query
 * options or from a raw URL, and hands it to QueryFormatter for its string form. Callers set up a
 * query by chaining builder calls such as from, filter, select, expand, orderBy, top and skip;
 * each one sets or appends to a private field and returns the same instance. The select, expand
 * and sort lists start as null and are created on the first add; items whose property is marked
 * removed are dropped. check validates how the fields combine. The internal sync accessors read
 * and write single bits of one shared systemFlags integer.
 */
package com.sap.xscript.data;

import com.sap.xscript.core.CharBuffer;
import com.sap.xscript.core.NullableObject;
import com.sap.xscript.core.NullableString;
import com.sap.xscript.core.StringDefault;
import com.sap.xscript.core.StringFunction;
import com.sap.xscript.core.UndefinedException;
import com.sap.xscript.core.UsageException;

@SuppressWarnings("all")
public class DataQuery {

    private boolean expectSingle_ = false;
    /**
     * allSelected_ and keySelected_ stay plain flags until selectedProperties turns them into real
     * select items on the required entity set's type.
     */
    private boolean allSelected_ = false;
    private boolean keySelected_ = false;
    private EntitySet entitySet_;
    private EntityKey entityKey_;
    private EntityType entityType_;
    private StructureType derivedType_;
    private DataMethodCall methodCall_;
    private DataPath propertyPath_;
    private SelectItemList selectItems_;
    private ExpandItemList expandItems_;
    private QueryFilter queryFilter_;
    private String searchText_;
    private SortItemList sortItems_;
    /**
     * The Integer options below use null for "not set"; the int overloads top, skip and page
     * autobox their argument into these fields.
     */
    private Integer topCount_;
    private Integer skipCount_;
    private boolean countOnly_ = false;
    private boolean countInline_ = false;
    private Integer dataFormat_;
    private DataValueMap aliasValues_;
    /**
     * Holds the query part of a URL given to setUrl, starting with its "?"; getUrl appends it to
     * the request path unchanged.
     */
    private String queryString_;
    private String deltaToken_;
    private GlobalDateTime deltaTime_;
    private boolean streamResponse_ = false;
    /**
     * Bit field toggled one bit at a time by setInUpload (0x400), setInDownload (0x800) and
     * setInSyncTran (0x1000); setSystemFlags replaces every bit at once.
     */
    private int systemFlags_ = 0;
    private String requestPath_;
    private StringMap customOptions_;
    private boolean deltaResponse_ = false;
    private boolean trackChanges_ = false;
    private String skipToken_;
    private Integer pageSize_;
    private Object internalData_;

    /**
     * Appends to the expand list, creating it on first use, but returns without adding when the
     * item resolves to a property marked removed; items that resolve to no property are always
     * kept.
     */
    private void addExpandItem(final ExpandItem item) {
        PropertyInfo property = item.toProperty();

        if (property != null && property.isRemoved()) {
            return;
        }

        ExpandItemList expandItems = getExpandItems();

        if (expandItems == null) {
            setExpandItems((new ExpandItemList()).addThis(item));
        } else {
            expandItems.add(item);
        }
    }

    /**
     * Walks a filter expression tree and collects the names it refers to; null values and node
     * kinds not listed here add nothing.
     */
    private void addFiltered(final StringSet result, final DataValue value) {
        if (value != null) {
            if (value instanceof PropertyInfo) {
                result.add(((PropertyInfo)value).getName());
            } else if (value instanceof DataPath) {
                DataPath dataPath = (DataPath)value;
                result.add(StringFunction.percentDecode(dataPath.toString()));
                addFiltered(result, dataPath.getParentPath());
            } else if (value instanceof QueryFilter) {
                addFiltered(result, ((QueryFilter)value).getValue());
            } else if (value instanceof QueryFunctionCall) {
                // Function and operator calls add nothing themselves; only their arguments are
                // searched, in order, so names inside nested calls are still found.
                DataValueList args = ((QueryFunctionCall)value).getCallArguments();
                int argCount = args.length();
                for (int i = 0; i < argCount; i++) {
                    addFiltered(result, args.get(i));
                }
            } else if (value instanceof QueryOperatorCall) {
                DataValueList args = ((QueryOperatorCall)value).getCallArguments();
                int argCount = args.length();
                for (int i = 0; i < argCount; i++) {
                    addFiltered(result, args.get(i));
                }
            }
        }
    }

    /**
     * Same rule as addExpandItem: removed properties are skipped and the list is created lazily.
     */
    private void addSelectItem(final SelectItem item) {
        PropertyInfo property = item.toProperty();

        if (property != null && property.isRemoved()) {
            return;
        }

        SelectItemList selectItems = getSelectItems();

        if (selectItems == null) {
            setSelectItems((new SelectItemList()).addThis(item));
        } else {
            selectItems.add(item);
        }
    }

    /**
     * Sort items are kept in call order, so the first orderBy call is the primary key and later
     * ones break ties.
     */
    private void addSortItem(final SortItem item) {
        PropertyInfo property = item.toProperty();

        if (property != null && property.isRemoved()) {
            return;
        }

        SortItemList sortItems = getSortItems();

        if (sortItems == null) {
            setSortItems((new SortItemList()).addThis(item));
        } else {
            sortItems.add(item);
        }
    }

    /**
     * Only entity values can be bound; binding delegates to load with no property path.
     */
    public DataQuery bind(final DataValue value) {
        if (!(value instanceof EntityValue)) {
            throw UsageException.withMessage("Binding of non-entity values is not currently supported.");
        }

        return load((EntityValue)value);
    }

    /**
     * Throws a DataQueryException on the first broken rule: a removed entity set, a removed
     * method, no target at all, or a key with no entity set.
     */
    public void check() {
        EntitySet entitySet = getEntitySet();

        if (entitySet != null && entitySet.isRemoved()) {
            throw DataQueryException.withMessage("The query specifies an entity set that has been removed from the latest service metadata!");
        }

        EntityKey entityKey = getEntityKey();
        DataMethodCall methodCall = getMethodCall();

        if (methodCall != null && methodCall.getMethod().isRemoved()) {
            throw DataQueryException.withMessage("The query specifies a data method that has been removed from the latest service metadata!");
        }

        // A request path or query string counts as a target, so a query built only with withURL
        // passes even though it names neither entity set nor method.
        if (entitySet == null && methodCall == null && getRequestPath() == null && getQueryString() == null) {
            throw DataQueryException.withMessage("The query specifies neither entitySet nor methodCall. One of them must be non-null (or the url must be non-null).");
        }

        // Checked after the target test, so a key alone still reports the missing-target message
        // when no URL is set.
        if (entityKey != null && entitySet == null) {
            throw DataQueryException.withMessage("The query specifies an entityKey without specifying an entitySet.");
        }
    }

    public DataQuery count() {
        setCountOnly(true);
        return this;
    }

    public DataQuery custom(final String name, final String value) {
        // Writes into the existing options map, or into the map Default_new_StringMap.ifNull
        // returns when none is set; a repeated name goes to the same map's setThis.
        setCustomOptions(Default_new_StringMap.ifNull(getCustomOptions()).setThis(name, value));
        return this;
    }

    /**
     * Copies the varargs into a PropertyPathList and then adds one expand item per path; an empty
     * call changes nothing and leaves the list null.
     */
    public DataQuery expand(final PropertyPath... items) {
        PropertyPathList itemList = new PropertyPathList(items.length);

        for (PropertyPath item : items) {
            itemList.add(item);
        }

        int itemCount = itemList.length();

        for (int i = 0; i < itemCount; i++) {
            addExpandItem(ExpandItem.of(itemList.get(i)));
        }

        return this;
    }

    /**
     * Attaches a nested query to a single expand item, for options applied to the expanded
     * property itself.
     */
    public DataQuery expandWithQuery(final PropertyPath item, final DataQuery query) {
        addExpandItem(ExpandItem.of(item).withQuery(query));
        return this;
    }

    /**
     * Only items that resolve to a PropertyInfo contribute names; the result is a new set rebuilt
     * on each call.
     */
    public StringSet expandedProperties() {
        StringSet result = new StringSet();
        ExpandItemList expandItems = getExpandItems();

        if (expandItems != null) {
            int itemCount = expandItems.length();

            for (int i = 0; i < itemCount; i++) {
                PropertyInfo property = expandItems.get(i).toProperty();

                if (property != null) {
                    result.add(property.getName());
                }
            }
        }

        return result;
    }

    /**
     * Compares each expand item's property with the argument through NullableObject.hasValue and
     * stops at the first match.
     */
    public boolean expandsProperty(final PropertyInfo property) {
        ExpandItemList expandItems = getExpandItems();

        if (expandItems != null) {
            int itemCount = expandItems.length();

            for (int i = 0; i < itemCount; i++) {
                if (NullableObject.hasValue(expandItems.get(i).toProperty(), property)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Repeated calls combine filters with and, so filter(a) then filter(b) stores a.and(b) instead
     * of replacing a.
     */
    public DataQuery filter(final QueryFilter test) {
        QueryFilter filter = getQueryFilter();

        if (filter == null) {
            setQueryFilter(test);
        } else {
            setQueryFilter(filter.and(test));
        }

        return this;
    }

    /**
     * Built fresh on each call from the stored filter; with no filter the set is empty.
     */
    public StringSet filteredProperties() {
        StringSet result = new StringSet();
        addFiltered(result, getQueryFilter());
        return result;
    }

    /**
     * Matches by property name only, so a name equal to a full filtered path string also matches.
     */
    public boolean filtersProperty(final PropertyInfo property) {
        return filteredProperties().has(property.getName());
    }

    public DataQuery from(final EntitySet entitySet) {
        setEntitySet(entitySet);
        return this;
    }

    /**
     * Unlike from, keeps an entity set that is already set.
     */
    public DataQuery fromDefault(final EntitySet entitySet) {
        if (getEntitySet() == null) {
            setEntitySet(entitySet);
        }

        return this;
    }

    public DataValueMap getAliasValues() {
        return aliasValues_;
    }

    public boolean getAllSelected() {
        return allSelected_;
    }

    public boolean getCountInline() {
        return countInline_;
    }

    public boolean getCountOnly() {
        return countOnly_;
    }

    public StringMap getCustomOptions() {
        return customOptions_;
    }

    public Integer getDataFormat() {
        return dataFormat_;
    }

    public boolean getDeltaResponse() {
        return deltaResponse_;
    }

    public GlobalDateTime getDeltaTime() {
        return deltaTime_;
    }

    public String getDeltaToken() {
        return deltaToken_;
    }

    public StructureType getDerivedType() {
        return derivedType_;
    }

    public EntityKey getEntityKey() {
        return entityKey_;
    }

    public EntitySet getEntitySet() {
        return entitySet_;
    }

    public EntityType getEntityType() {
        return entityType_;
    }

    public ExpandItemList getExpandItems() {
        return expandItems_;
    }

    public boolean getExpectSingle() {
        return expectSingle_;
    }

    /**
     * Each of these reads one bit of systemFlags; other bits do not affect the result.
     */
    boolean getInDownload() {
        return (getSystemFlags() & 0x00000800) != 0;
    }

    boolean getInSyncTran() {
        return (getSystemFlags() & 0x00001000) != 0;
    }

    boolean getInUpload() {
        return (getSystemFlags() & 0x00000400) != 0;
    }

    public Object getInternalData() {
        return internalData_;
    }

    public boolean getKeySelected() {
        return keySelected_;
    }

    public DataMethodCall getMethodCall() {
        return methodCall_;
    }

    public Integer getPageSize() {
        return pageSize_;
    }

    public DataPath getPropertyPath() {
        return propertyPath_;
    }

    public QueryFilter getQueryFilter() {
        return queryFilter_;
    }

    public String getQueryString() {
        return queryString_;
    }

    public String getRequestPath() {
        return requestPath_;
    }

    /**
     * Used where a key is mandatory; throws UndefinedException instead of returning null.
     */
    EntityKey getRequiredEntityKey() {
        EntityKey value = getEntityKey();

        if (value == null) {
            throw UndefinedException.withMessage("This query requires an entity key, but none has been provided.");
        }

        return value;
    }

    EntitySet getRequiredEntitySet() {
        EntitySet value = getEntitySet();

        if (value == null) {
            throw UndefinedException.withMessage("This query requires an entity set, but none has been provided.");
        }

        return value;
    }

    public String getSearchText() {
        return searchText_;
    }

    public SelectItemList getSelectItems() {
        return selectItems_;
    }

    public Integer getSkipCount() {
        return skipCount_;
    }

    public String getSkipToken() {
        return skipToken_;
    }

    public SortItemList getSortItems() {
        return sortItems_;
    }

    public boolean getStreamResponse() {
        return streamResponse_;
    }

    public int getSystemFlags() {
        return systemFlags_;
    }

    public Integer getTopCount() {
        return topCount_;
    }

    public boolean getTrackChanges() {
        return trackChanges_;
    }

    /**
     * Returns null only when both request path and query string are null; a query string alone
     * yields the string with an empty path.
     */
    public String getUrl() {
        String requestPath = getRequestPath();
        String queryString = getQueryString();

        if (requestPath == null && queryString == null) {
            return null;
        }

        String url = StringDefault.emptyIfNull(requestPath);

        // Only one leading slash is removed, so "/Orders" becomes "Orders" while "//Orders"
        // becomes "/Orders".
        if (StringFunction.startsWith(url, "/")) {
            url = StringFunction.substring(url, 1);
        }

        // Example: path "/Orders(1)" and query "?$top=2" give "Orders(1)?$top=2", because the
        // query string keeps its "?".
        return queryString != null ? CharBuffer.join2(url, queryString) : url;
    }

    /**
     * Performs the same match as expandsProperty for callers inside the package.
     */
    boolean hasExpandProperty(final PropertyInfo property) {
        ExpandItemList expandItems = getExpandItems();

        if (expandItems != null) {
            int itemCount = expandItems.length();

            for (int i = 0; i < itemCount; i++) {
                if (NullableObject.hasValue(expandItems.get(i).toProperty(), property)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Unlike selectsProperty, returns true for any property when allSelected is set, before
     * looking at the select list.
     */
    boolean hasSelectProperty(final PropertyInfo property) {
        if (getAllSelected()) {
            return true;
        }

        SelectItemList selectItems = getSelectItems();

        if (selectItems != null) {
            int itemCount = selectItems.length();

            for (int i = 0; i < itemCount; i++) {
                if (NullableObject.hasValue(selectItems.get(i).toProperty(), property)) {
                    return true;
                }
            }
        }

        return false;
    }

    public DataQuery inlineCount() {
        setCountInline(true);
        return this;
    }

    public DataQuery invoke(final DataMethod method) {
        return invoke(method, ParameterList.empty);
    }

    /**
     * The method's own entity set is used only when none is set yet; calling from afterwards still
     * replaces it.
     */
    public DataQuery invoke(final DataMethod method, final ParameterList parameters) {
        setMethodCall(newMethodCall(method, parameters));

        if (getEntitySet() == null) {
            setEntitySet(method.getEntitySet());
        }

        return this;
    }

    public DataQuery load(final EntityValue entity) {
        return load(entity, null);
    }

    /**
     * An entity with a key is addressed by that key; without one its readLink, then its editLink,
     * becomes the URL, and with neither a UsageException is thrown.
     */
    public DataQuery load(final EntityValue entity, final PropertyPath path) {
        if (!entity.hasKey()) {
            String readLink = entity.getReadLink();

            if (readLink != null) {
                setUrl(readLink);
            } else {
                String editLink = entity.getEditLink();

                if (editLink != null) {
                    setUrl(editLink);
                } else {
                    throw UsageException.withMessage("The entity to be loaded must have a valid entityKey, readLink or editLink!");
                }
            }

            // In the link case the path is also appended to the URL text, e.g. link "People(1)"
            // and path Friends give "People(1)/Friends", and it is stored as propertyPath below
            // too.
            if (path != null) {
                DataContext context = DataContext.forConversionToString();
                setUrl(NullableString.getValue(getUrl()) + "/" + QueryFormatter.formatDataPath(path.toPath(), context));
            }
        } else {
            setEntityKey(entity.getEntityKey());
        }

        EntitySet entitySet = entity.getEntitySet();

        // EntitySet.undefined is skipped so an entity with no set does not overwrite a set already
        // chosen; the entity type is always copied.
        if (entitySet != EntitySet.undefined) {
            setEntitySet(entitySet);
        }

        setEntityType(entity.getEntityType());

        if (path != null) {
            setPropertyPath(path.toPath());
        }

        return this;
    }

    public DataQuery orderBy(final QueryValue value) {
        return orderBy(value, SortOrder.ASCENDING);
    }

    public DataQuery orderBy(final QueryValue value, final SortOrder order) {
        addSortItem(newSortItem(value, order));
        return this;
    }

    /**
     * Stored as an Integer; a null pageSize means no page size was requested.
     */
    public DataQuery page(final int size) {
        setPageSize(size);
        return this;
    }

    public DataQuery path(final DataPath target) {
        setPropertyPath(target);
        return this;
    }

    public DataQuery property(final PropertyInfo target) {
        setPropertyPath(target.toPath());
        return this;
    }

    public DataQuery search(final String text) {
        setSearchText(text);
        return this;
    }

    /**
     * Same copy-then-add pattern as expand; each path becomes one select item, and removed
     * properties are dropped.
     */
    public DataQuery select(final PropertyPath... items) {
        PropertyPathList itemList = new PropertyPathList(items.length);

        for (PropertyPath item : items) {
            itemList.add(item);
        }

        int itemCount = itemList.length();

        for (int i = 0; i < itemCount; i++) {
            addSelectItem(SelectItem.of(itemList.get(i)));
        }

        return this;
    }

    public DataQuery selectAll() {
        setAllSelected(true);
        return this;
    }

    public DataQuery selectKey() {
        setKeySelected(true);
        return this;
    }

    /**
     * Starts from the names of explicit select items; any null-property items are ignored.
     */
    public StringSet selectedProperties() {
        StringSet result = new StringSet();
        SelectItemList selectItems = getSelectItems();

        if (selectItems != null) {
            int itemCount = selectItems.length();

            for (int i = 0; i < itemCount; i++) {
                PropertyInfo property = selectItems.get(i).toProperty();

                if (property != null) {
                    result.add(property.getName());
                }
            }
        }

        // Side effect: each structural property not yet named is added as a real select item, so
        // later calls to getSelectItems see them; throws if no entity set is set.
        if (getAllSelected()) {
            PropertyInfoList properties = getRequiredEntitySet().getEntityType().getStructuralProperties();
            int propertyCount = properties.length();

            for (int i = 0; i < propertyCount; i++) {
                PropertyInfo property = properties.get(i);

                if (!result.has(property.getName())) {
                    select(property);
                    result.add(property.getName());
                }
            }
        }

        // Key properties are added the same way, skipping names already present, so an entity type
        // whose keys are also structural gains no duplicates.
        if (getKeySelected()) {
            PropertyInfoList keyProperties = getRequiredEntitySet().getEntityType().getKeyProperties();
            int keyPropertyCount = keyProperties.length();

            for (int i = 0; i < keyPropertyCount; i++) {
                PropertyInfo property = keyProperties.get(i);

                if (!result.has(property.getName())) {
                    select(property);
                    result.add(property.getName());
                }
            }
        }

        return result;
    }

    /**
     * Looks only at explicit select items and ignores allSelected, so after selectAll it can be
     * false until selectedProperties has added the items.
     */
    public boolean selectsProperty(final PropertyInfo property) {
        SelectItemList selectItems = getSelectItems();

        if (selectItems != null) {
            int itemCount = selectItems.length();

            for (int i = 0; i < itemCount; i++) {
                if (NullableObject.hasValue(selectItems.get(i).toProperty(), property)) {
                    return true;
                }
            }
        }

        return false;
    }

    public void setAliasValues(final DataValueMap value) {
        aliasValues_ = value;
    }

    public void setAllSelected(final boolean value) {
        allSelected_ = value;
    }

    public void setCountInline(final boolean value) {
        countInline_ = value;
    }

    public void setCountOnly(final boolean value) {
        countOnly_ = value;
    }

    public void setCustomOptions(final StringMap value) {
        customOptions_ = value;
    }

    public void setDataFormat(final Integer value) {
        dataFormat_ = value;
    }

    public void setDeltaResponse(final boolean value) {
        deltaResponse_ = value;
    }

    public void setDeltaTime(final GlobalDateTime value) {
        deltaTime_ = value;
    }

    public void setDeltaToken(final String value) {
        deltaToken_ = value;
    }

    public void setDerivedType(final StructureType value) {
        derivedType_ = value;
    }

    public void setEntityKey(final EntityKey value) {
        entityKey_ = value;
    }

    public void setEntitySet(final EntitySet value) {
        entitySet_ = value;
    }

    public void setEntityType(final EntityType value) {
        entityType_ = value;
    }

    public void setExpandItems(final ExpandItemList value) {
        expandItems_ = value;
    }

    public void setExpectSingle(final boolean value) {
        expectSingle_ = value;
    }

    /**
     * Sets or clears only bit 0x800; e.g. flags 0x401 become 0xC01 when setting and return to
     * 0x401 when clearing.
     */
    void setInDownload(final boolean value) {
        if (value) {
            setSystemFlags(getSystemFlags() | 0x00000800);
        } else {
            setSystemFlags(getSystemFlags() & ~0x00000800);
        }
    }

    void setInSyncTran(final boolean value) {
        if (value) {
            setSystemFlags(getSystemFlags() | 0x00001000);
        } else {
            setSystemFlags(getSystemFlags() & ~0x00001000);
        }
    }

    void setInUpload(final boolean value) {
        if (value) {
            setSystemFlags(getSystemFlags() | 0x00000400);
        } else {
            setSystemFlags(getSystemFlags() & ~0x00000400);
        }
    }

    public void setInternalData(final Object value) {
        internalData_ = value;
    }

    public void setKeySelected(final boolean value) {
        keySelected_ = value;
    }

    public void setMethodCall(final DataMethodCall value) {
        methodCall_ = value;
    }

    public void setPageSize(final Integer value) {
        pageSize_ = value;
    }

    public void setPropertyPath(final DataPath value) {
        propertyPath_ = value;
    }

    public void setQueryFilter(final QueryFilter value) {
        queryFilter_ = value;
    }

    public void setQueryString(final String value) {
        queryString_ = value;
    }

    public void setRequestPath(final String value) {
        requestPath_ = value;
    }

    public void setSearchText(final String value) {
        searchText_ = value;
    }

    public void setSelectItems(final SelectItemList value) {
        selectItems_ = value;
    }

    public void setSkipCount(final Integer value) {
        skipCount_ = value;
    }

    public void setSkipToken(final String value) {
        skipToken_ = value;
    }

    public void setSortItems(final SortItemList value) {
        sortItems_ = value;
    }

    public void setStreamResponse(final boolean value) {
        streamResponse_ = value;
    }

    public void setSystemFlags(final int value) {
        systemFlags_ = value;
    }

    public void setTopCount(final Integer value) {
        topCount_ = value;
    }

    public void setTrackChanges(final boolean value) {
        trackChanges_ = value;
    }

    /**
     * Splits at the first "?": "Orders?$top=5" gives path "Orders" and query "?$top=5"; without
     * "?" the query string is cleared, and null clears both.
     */
    public void setUrl(final String value) {
        if (value != null) {
            int queryCharIndex = StringFunction.indexOf(value, "?");

            if (queryCharIndex != -1) {
                setRequestPath(StringFunction.slice(value, 0, queryCharIndex));
                setQueryString(StringFunction.slice(value, queryCharIndex));
            } else {
                setRequestPath(value);
                setQueryString((String)null);
            }
        } else {
            setRequestPath((String)null);
            setQueryString((String)null);
        }
    }

    public DataQuery skip(final int count) {
        setSkipCount(count);
        return this;
    }

    /**
     * Sort items built on expressions that do not resolve to a property add no name.
     */
    public StringSet sortedByProperties() {
        StringSet result = new StringSet();
        SortItemList sortItems = getSortItems();

        if (sortItems != null) {
            int itemCount = sortItems.length();

            for (int i = 0; i < itemCount; i++) {
                PropertyInfo property = sortItems.get(i).toProperty();

                if (property != null) {
                    result.add(property.getName());
                }
            }
        }

        return result;
    }

    public DataQuery stream() {
        setStreamResponse(true);
        return this;
    }

    public DataQuery thenBy(final QueryValue value) {
        return thenBy(value, SortOrder.ASCENDING);
    }

    /**
     * Appends to the same sort list as orderBy, so the two are interchangeable after the first
     * call.
     */
    public DataQuery thenBy(final QueryValue value, final SortOrder order) {
        return orderBy(value, order);
    }

    /**
     * The text comes from QueryFormatter with a context built for string conversion.
     */
    public String toString() {
        return QueryFormatter.format(this, DataContext.forConversionToString());
    }

    public DataQuery top(final int count) {
        setTopCount(count);
        return this;
    }

    public DataQuery where(final QueryFilter test) {
        return filter(test);
    }

    public DataQuery withChangeTracking() {
        return withChangeTracking((String)null);
    }

    /**
     * A null link clears any request path and query string and sets no delta response; a non-null
     * link becomes the URL and marks the response as a delta.
     */
    public DataQuery withChangeTracking(final String deltaLink) {
        setUrl(deltaLink);
        setTrackChanges(true);
        setDeltaResponse(deltaLink != null);
        return this;
    }

    public DataQuery withKey(final EntityKey key) {
        setEntityKey(key);
        return this;
    }

    public DataQuery withType(final StructureType type) {
        setDerivedType(type);
        return this;
    }

    public DataQuery withURL(final String url) {
        setUrl(url);
        return this;
    }

    private static DataMethodCall newMethodCall(final DataMethod method, final ParameterList parameters) {
        DataMethodCall result = new DataMethodCall();
        result.setMethod(method);
        result.setParameters(parameters);
        return result;
    }

    private static SortItem newSortItem(final QueryValue value, final SortOrder order) {
        SortItem result = new SortItem();
        result.setValue(value);
        result.setOrder(order);
        return result;
    }

    /**
     * These bits do not overlap the 0x400, 0x800 and 0x1000 bits that the sync accessors toggle in
     * systemFlags.
     */
    static final int FLAG_FIX_MISSING_NULL_VALUES = 0x00000001;
    static final int FLAG_FIX_MISSING_EMPTY_LISTS = 0x00000002;

}
