/*
 * Turns a raw application-settings payload, in Atom XML or JSON, into a map from property name to
 * settings object, using OData CSDL metadata. parseCsdlDocument must run first: it stores the
 * parsed metadata and the Connections entity set in fields that parseRawSettings reads.
 * parseRawSettings patches known payload forms and reads one entity through the xscript Atom or
 * JSON reader with a custom DataContext. generateSettingsProperties then walks the entity type's
 * properties. Navigation lists and the FeatureVectorPolicy complex list become maps of
 * FeatureVectorPolicy keyed by Id, other complex lists are only logged, and the rest become
 * AppSettingsProperty wrappers holding converted Java values and Edm type names.
 */
package com.sap.maf.tools.logon.core.reg;

import com.sap.maf.tools.logon.core.LogonCoreException;
import com.sap.maf.tools.logon.core.MAFLogonCoreSupportabilitySettings;
import com.sap.maf.utilities.logger.MAFLogger;
import com.sap.xscript.atom.AtomValue;
import com.sap.xscript.csdl.CsdlDocument;
import com.sap.xscript.csdl.CsdlParser;
import com.sap.xscript.data.BinaryValue;
import com.sap.xscript.data.BooleanValue;
import com.sap.xscript.data.ByteValue;
import com.sap.xscript.data.CharValue;
import com.sap.xscript.data.ComplexType;
import com.sap.xscript.data.ComplexValue;
import com.sap.xscript.data.ComplexValueList;
import com.sap.xscript.data.DataContext;
import com.sap.xscript.data.DataType;
import com.sap.xscript.data.DataValue;
import com.sap.xscript.data.DecimalValue;
import com.sap.xscript.data.DoubleValue;
import com.sap.xscript.data.EntitySet;
import com.sap.xscript.data.EntityType;
import com.sap.xscript.data.EntityValue;
import com.sap.xscript.data.EntityValueList;
import com.sap.xscript.data.FloatValue;
import com.sap.xscript.data.GlobalDateTime;
import com.sap.xscript.data.IntValue;
import com.sap.xscript.data.IntegerValue;
import com.sap.xscript.data.LocalDate;
import com.sap.xscript.data.LocalDateTime;
import com.sap.xscript.data.LocalTime;
import com.sap.xscript.data.LongValue;
import com.sap.xscript.data.PropertyInfo;
import com.sap.xscript.data.PropertyInfoList;
import com.sap.xscript.data.ShortValue;
import com.sap.xscript.data.StringValue;
import com.sap.xscript.data.UnsignedByte;
import com.sap.xscript.json.JsonArray;
import com.sap.xscript.json.JsonElement;
import com.sap.xscript.json.JsonObject;
import com.sap.xscript.json.JsonReader;
import com.sap.xscript.json.JsonValue;
import com.sap.xscript.xml.XmlDocument;
import com.sap.xscript.xml.XmlElement;

import java.util.Calendar;
import java.util.HashMap;
import java.util.TimeZone;

class AppSettingsParser {

	/**
	 * Null when built with the no-argument constructor. When set, it supplies the URL that
	 * replaces the ProxyApplicationEndpoint value, and its logger is used by writeLog when
	 * supportability logging is on.
	 */
	private SMPChannel smpChannel;
	private static final String LOG_TAG = "AppSettingsParser";

	// incorrect FeatureVectorPolicy metadata form, rewritten to the correct collection form
	private static final String INCORRECT_FEATUREVECTOR_POLICY_META  = "<Property Name=\"FeatureVectorPolicy\" Type=\"applications.FeatureVectorPolicy\" Nullable=\"true\" CollectionKind=\"Collection\"></Property>";
	/**
	 * The corrected form carries the collection marker inside the Type attribute as
	 * Collection(...), in place of a separate CollectionKind attribute. replaceAll reads the
	 * incorrect form as a regular expression, so its dots match any character.
	 */
	private static final String CORRECT_FEATUREVECTOR_POLICY_META  = "<Property Name=\"FeatureVectorPolicy\" Type=\"Collection(applications.FeatureVectorPolicy)\" Nullable=\"true\"></Property>";
	/**
	 * Together with INCORRECT_TYPE_DEF, rewrites each m:type="Bag prefix in an XML payload to
	 * m:type="Collection, keeping whatever type name follows.
	 */
	private static final String CORRECT_TYPE_DEF="m:type=\"Collection"; 
	private static final String INCORRECT_TYPE_DEF="m:type=\"Bag"; 
	/**
	 * Matched as a prefix, so every tag that begins with <d:element is rewritten, whatever
	 * attributes follow it.
	 */
	private static final String INCORRECT_ELEMENT_TAG="<d:element";

	/**
	 * Each matched <d:element tag receives this FeatureVectorPolicy collection type, whichever
	 * property it sits in.
	 */
	private static final String CORRECT_ELEMENT_TAG="<d:element m:type=\"Collection(applications.FeatureVectorPolicy)\"";
	/**
	 * Leaves smpChannel null, so ProxyApplicationEndpoint keeps the value parsed from the payload.
	 */
	protected AppSettingsParser() {
		super();
	}
	protected AppSettingsParser(SMPChannel smpChannel) {
		this.smpChannel = smpChannel;
	}

	/**
	 * Set by parseCsdlDocument and read by parseRawSettings, which builds each DataContext from it
	 * and takes the CSDL version code from it.
	 */
	private CsdlDocument csdlDocument;
	/**
	 * Every settings entry is read as an entity of this set's entity type.
	 */
	private EntitySet connectionsES;

	protected void parseCsdlDocument(String metaCsdl) {

		// the metadata may declare FeatureVectorPolicy in the incorrect form, rewrite it
		// please check INCORRECT... string
		metaCsdl = metaCsdl.replaceAll(INCORRECT_FEATUREVECTOR_POLICY_META, CORRECT_FEATUREVECTOR_POLICY_META);
		csdlDocument = new CsdlParser().parse(metaCsdl, "");
		// The set is looked up by its container-qualified name.
		connectionsES = csdlDocument.getEntitySets().get("applications.Container/Connections");

	}

	/**
	 * Returns the map built by generateSettingsProperties from the single entity found in
	 * rawSettings. The format argument only chooses between the Atom XML reader and the JSON
	 * reader.
	 */
	protected HashMap<String, Object> parseRawSettings(String rawSettings, AppSettings.SETTINGS_INPUT_FORMAT format) throws LogonCoreException {
		EntityValue ev = null;
		if (format == AppSettings.SETTINGS_INPUT_FORMAT.XML_FORMAT) {
			// change "m:type=\"Bag" to "m:type=\"Collection and type the d:element tags
			rawSettings = rawSettings.replaceAll(INCORRECT_TYPE_DEF, CORRECT_TYPE_DEF);
			rawSettings = rawSettings.replaceAll(INCORRECT_ELEMENT_TAG, CORRECT_ELEMENT_TAG);
			
			// The root element is handed to the Atom reader as the entry itself.
			XmlDocument dom = XmlDocument.parse(rawSettings);
			XmlElement xmlEntry = dom.getRootElement();


			AppSettingsDefaultDataContext context = new AppSettingsDefaultDataContext(csdlDocument);

			// 1: XML format
			context.setFormat(1);
			// The format code and the CSDL version code are set on the context before the reader
			// is given it.
			context.setVersionCode(csdlDocument.getVersionCode());
			ev = AtomValue.getEntity(xmlEntry, connectionsES.getEntityType(), context.forEntity(connectionsES));

		}
		else {
			// The top-level JSON must be an object; this cast is not guarded.
			JsonObject jsonEntry = (JsonObject) JsonReader.read(rawSettings);

			// the entry may come under "value" (a single object or an array),
			// or wrapped in "d" with FeatureVectorPolicy as {"results":[...]}
			JsonElement elementValue = jsonEntry.get("value");

			// no "value": the entry may be wrapped in "d"
			if (elementValue == null) {

				JsonObject jsonDEntry = (JsonObject) jsonEntry.get("d");
				if (jsonDEntry!=null) {
					// Example: {"d":{"FeatureVectorPolicy":{"results":[{...}]}}} becomes
					// {"FeatureVectorPolicy":[{...}]} before parsing.
					JsonObject wrongFeatureVectorPolicy = jsonDEntry.getObject("FeatureVectorPolicy");
					// reduce {"results":[...]} to the plain array
					if (wrongFeatureVectorPolicy!=null) {
						JsonArray rightFeatureVectorPolicy = wrongFeatureVectorPolicy.getArray("results");
						jsonDEntry.setArray("FeatureVectorPolicy", rightFeatureVectorPolicy);
					}
					// The object under "d" becomes the entry. When there is neither "value" nor
					// "d", the top-level object itself is parsed.
					jsonEntry = jsonDEntry;
				}
			}
			else {
				// {"value":[...],...} takes the first entry
				if (elementValue instanceof JsonArray) {
					// Only the first element of the array is used, and any further entries are
					// ignored.
					JsonObject object = (JsonObject)((JsonArray)elementValue).get(0);

					jsonEntry = object;
				}
				else {
					JsonObject object = (JsonObject) elementValue;
					jsonEntry = object;
				}
			}

			AppSettingsDefaultDataContext context = new AppSettingsDefaultDataContext(csdlDocument);

			// either way, to parse it as Json (2: JSON format)
			context.setFormat(2);
			context.setVersionCode(csdlDocument.getVersionCode());
			ev = JsonValue.getEntity(jsonEntry, connectionsES.getEntityType(), context.forEntity(connectionsES));
		}
		
		return generateSettingsProperties(ev);
	}

	
	/**
	 * xsValue must be an EntityValue or a ComplexValue, and plist supplies the structural
	 * properties to read from it. The eight known names are matched case-insensitively (for
	 * example "whitelist" fills the WhiteList field) and stored as strings. Every other property
	 * becomes a read-only property in the additional-properties map, keyed by its exact name.
	 */
	private FeatureVectorPolicy createPolicyItem(Object xsValue, PropertyInfoList plist) throws LogonCoreException {
		FeatureVectorPolicy featureVectorPolicy = new FeatureVectorPolicy();
		Object policyValue;
		
		HashMap<String, AppSettingsReadOnlyProperty> properties = new HashMap<String, AppSettingsReadOnlyProperty>();
		
		for (int j = 0; j < plist.length(); j++) {
			PropertyInfo p = plist.get(j);
			// Stays empty when the value is missing or converts to null, as nested complex or
			// entity values do.
			String strValue = "";

			if (xsValue instanceof EntityValue) {

				policyValue = convertXScriptData(((EntityValue) xsValue).getValue(p));
				if (policyValue != null) {
					strValue = policyValue.toString();
				}
			} else {
				policyValue = convertXScriptData(((ComplexValue) xsValue).getValue(p));

				if (policyValue != null) {
					strValue = policyValue.toString();
				}
			}
			if (p.getName().equalsIgnoreCase("Id")) {
				featureVectorPolicy.setId(strValue);
			} else if (p.getName().equalsIgnoreCase("Name")) {
				featureVectorPolicy.setName(strValue);
			} else if (p.getName().equalsIgnoreCase("PluginName")) {
				featureVectorPolicy.setPluginName(strValue);
			} else if (p.getName().equalsIgnoreCase("Description")) {
				featureVectorPolicy.setDescription(strValue);
			} else if (p.getName().equalsIgnoreCase("JSModule")) {
				featureVectorPolicy.setJsModule(strValue);
			} else if (p.getName().equalsIgnoreCase("DisplayName")) {
				featureVectorPolicy.setDisplayName(strValue);
			} else if (p.getName().equalsIgnoreCase("WhiteList")) {
				featureVectorPolicy.setWhitelist(strValue);
			} else if (p.getName().equalsIgnoreCase("Version")) {
				featureVectorPolicy.setVersion(strValue);
		    
			} else {
				// Unlike the named fields, this keeps the converted object itself, which may be
				// null, together with its metadata.
				AppSettingsReadOnlyProperty asProperty = new AppSettingsReadOnlyProperty(policyValue);

				asProperty.setName(p.getName());
				asProperty.setNullable(p.isNullable());
				asProperty.setReadOnly(p.getReadOnly());
				asProperty.setTypeName(convertTypeFromXScript(p.getType()));
				
				properties.put(p.getName(), asProperty);
			}
		}
		
		featureVectorPolicy.setAdditionalProperties(properties);
	
		return featureVectorPolicy;
	}
	/**
	 * Builds the name-to-value map. The map holds FeatureVectorPolicy maps for navigation
	 * properties and the FeatureVectorPolicy complex list, and an AppSettingsProperty for each
	 * plain property.
	 */
	private HashMap<String,Object> generateSettingsProperties(EntityValue ev) throws LogonCoreException {

		HashMap<String,Object> settings = new HashMap<String,Object>();
		
		PropertyInfoList plist = ev.getEntityType().getPropertyList();
		
		
		for(int i =0; i < plist.length(); i++){	
			
			PropertyInfo p = plist.get(i);
			if(p.isNavigation()){
				HashMap<String, FeatureVectorPolicy> policies = new HashMap<String, FeatureVectorPolicy>();
				
				// A navigation value is cast to an entity list. When it is null, no key is added
				// for that property.
				DataValue dv = ev.getValue(p);

				if(dv != null){

					EntityValueList evlist = (EntityValueList) dv;
					
					for(int j =0; j < evlist.length(); j++){
						EntityValue evItem = evlist.get(j);
						FeatureVectorPolicy fvp = createPolicyItem(evItem, evItem.getEntityType().getStructuralProperties());
						if (fvp!=null) {
							// Policies are keyed by Id, so a later policy with the same Id
							// replaces the earlier one. A policy without an Id is stored under the
							// empty string.
							policies.put(fvp.getId(), fvp);
						}

					}
					settings.put(p.getName(), policies);
				}
			}

			else {
				if (p.getDataType().isComplexList()) {

					// only the FeatureVectorPolicy complex list is read
					if (p.getName().equalsIgnoreCase("FeatureVectorPolicy")) {
						
						HashMap<String, FeatureVectorPolicy> featureVectorPolicies = new HashMap<String, FeatureVectorPolicy>();
						ComplexValueList complexValueList = ev.getComplexList(p);
						
						for (int j =0; j < complexValueList.length(); j++) {
							ComplexValue complexValue = complexValueList.get(j);
							
							FeatureVectorPolicy fvp = createPolicyItem(complexValue, complexValue.getComplexType().getStructuralProperties());
							
							if (fvp!=null) {
								featureVectorPolicies.put(fvp.getId(), fvp);
							}
							
						}
						settings.put(p.getName(), featureVectorPolicies);	
					} 
					else {
						// Other complex lists are left out of the returned map.
						writeLog("other complex type found " + p.getName());
					}
				}
				else {
					Object value = convertXScriptData(ev.getValue(p));
					AppSettingsProperty asProperty = new AppSettingsProperty(value);

					asProperty.setName(p.getName());
					asProperty.setNullable(p.isNullable());
					asProperty.setReadOnly(p.getReadOnly());
					asProperty.setTypeName(convertTypeFromXScript(p.getType()));
					// The value is replaced with the URL from the SMP channel. setValue also marks
					// the property dirty.
					if((smpChannel != null) && p.getName().equals("ProxyApplicationEndpoint")){
						asProperty.setValue(smpChannel.generateSMPBaseURL());
					}
					settings.put(p.getName(), asProperty);
				}
			}

		}

		return settings;
	}

	/**
	 * Only seven type codes get their own name. Every other code, such as dates, decimals or
	 * doubles, reports "Edm.Complex".
	 */
	private String convertTypeFromXScript(DataType xstype) throws LogonCoreException {
		String typeName = null;
		try {
			switch (xstype.getCode()) {

			case DataType.STRING:
				typeName = "Edm.String";
				break;
			case DataType.BINARY:
				typeName = "Edm.Binary";
				break;
			case DataType.BOOLEAN:
				typeName = "Edm.Boolean";
				break;
			case DataType.BYTE:
				typeName = "Edm.Byte";
				break;
			case DataType.SHORT:
				typeName = "Edm.Int16";
				break;
			case DataType.INT:
				typeName = "Edm.Int32";
				break;
			case DataType.LONG:
				typeName = "Edm.Int64";
				break;
			default:
				typeName = "Edm.Complex";
			}
		} catch (RuntimeException e) {
			writeLog("unknown data type found: " + xstype.getName());
			throw new LogonCoreException( LOG_TAG, "unknown data type found: " + xstype.getName(), e);
		}
		return typeName;
	}

	/**
	 * Unwraps an xscript value into a plain Java object, or a Calendar for date and time types. A
	 * null input returns null.
	 */
	private Object convertXScriptData(DataValue value) throws LogonCoreException {
		Object out = null;
		try {
			if (value == null) {
				return null; // empty
			}

			switch (value.getDataType().getCode()) {
			// these type codes yield no value
			case DataType.COMPLEX_VALUE:
			case DataType.ENTITY_VALUE:
			case DataType.COMPLEX_VALUE_LIST:
			case DataType.ENTITY_VALUE_LIST:
				out = null;
				break;
			case DataType.BINARY:
				out = ((BinaryValue) value).getValue();
				break;
			case DataType.BOOLEAN:
				out = ((BooleanValue) value).getValue();
				break;
			case DataType.STRING:
				out = ((StringValue) value).getValue();
				break;
			case DataType.BYTE:
				out = ((ByteValue) value).getValue();
				break;
			case DataType.SHORT:
				out = ((ShortValue) value).getValue();
				break;
			case DataType.INT:
				out = ((IntValue) value).getValue();
				break;
			case DataType.LONG:
				out = ((LongValue) value).getValue();
				break;
			case DataType.CHAR:
				out = ((CharValue) value).getValue();
				break;
			case DataType.DECIMAL:
				out = ((DecimalValue) value).getValue();
				break;
			case DataType.DOUBLE:
				out = ((DoubleValue) value).getValue();
				break;
			case DataType.FLOAT:
				out = ((FloatValue) value).getValue();
				break;
			case DataType.INTEGER:
				out = ((IntegerValue) value).getValue();
				break;
			case DataType.UNSIGNED_BYTE:
				out = ((UnsignedByte) value).getValue();
				break;
			case DataType.LOCAL_DATE:
				LocalDate ld = (LocalDate) value;
				// The Calendar is built in the default time zone. clear() resets all fields, so
				// the time fields stay zero and do not take the current time.
				Calendar ldCal = Calendar.getInstance();
				ldCal.clear();
				ldCal.set(Calendar.YEAR, ld.getYear());
				// Calendar months start at zero, so month 3 (March) is stored as 2.
				ldCal.set(Calendar.MONTH, ld.getMonth() - 1);
				ldCal.set(Calendar.DATE, ld.getDay());
				out = ldCal;
				break;
			case DataType.LOCAL_DATE_TIME:
				LocalDateTime ldt = (LocalDateTime) value;
				Calendar ldtCal = Calendar.getInstance();
				ldtCal.clear();
				ldtCal.set(Calendar.YEAR, ldt.getYear());
				ldtCal.set(Calendar.MONTH, ldt.getMonth() - 1);
				ldtCal.set(Calendar.DATE, ldt.getDay());
				ldtCal.set(Calendar.DAY_OF_WEEK, ldt.getDayOfWeek());
				ldtCal.set(Calendar.DAY_OF_YEAR, ldt.getDayOfYear());
				ldtCal.set(Calendar.HOUR, ldt.getHour());
				ldtCal.set(Calendar.MINUTE, ldt.getMinute());
				ldtCal.set(Calendar.SECOND, ldt.getSecond());
				// Nanoseconds are cut down to milliseconds, so 123456789 ns gives 123 ms.
				ldtCal.set(Calendar.MILLISECOND, ldt.getNano() / 1000000);
				out = ldtCal;
				break;
			case DataType.LOCAL_TIME:
				LocalTime lt = (LocalTime) value;
				Calendar ltCal = Calendar.getInstance();
				// Only time fields are set, so the date part stays at the cleared default of 1
				// January 1970.
				ltCal.clear();
				ltCal.set(Calendar.HOUR_OF_DAY, lt.getHour());
				ltCal.set(Calendar.MINUTE, lt.getMinute());
				ltCal.set(Calendar.SECOND, lt.getSecond());
				ltCal.set(Calendar.MILLISECOND, lt.getNano() / 1000000);
				out = ltCal;
				break;
			case DataType.GLOBAL_DATE_TIME:
				// The value is moved to offset zero, so the Calendar is built in the UTC time zone.
				GlobalDateTime gdt = ((GlobalDateTime) value).normalize();
				Calendar gdtCal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
				gdtCal.clear();
				gdtCal.set(Calendar.YEAR, gdt.getYear());
				gdtCal.set(Calendar.MONTH, gdt.getMonth() - 1);
				gdtCal.set(Calendar.DATE, gdt.getDay());
				gdtCal.set(Calendar.DAY_OF_WEEK, gdt.getDayOfWeek());
				gdtCal.set(Calendar.DAY_OF_YEAR, gdt.getDayOfYear());
				gdtCal.set(Calendar.HOUR, gdt.getHour());
				gdtCal.set(Calendar.MINUTE, gdt.getMinute());
				gdtCal.set(Calendar.SECOND, gdt.getSecond());
				gdtCal.set(Calendar.MILLISECOND, gdt.getNano() / 1000000);
				out = gdtCal;
				break;

			default:
				writeLog("Unrecognized data type: " + value.getDataType().getName());
				// Codes without a case here, for example any type code not listed above, are
				// logged and reported as an unrecognized data type.
				throw new LogonCoreException("Unrecognized data type", "type is: " + value.getDataType().getName());
			}
		} catch (RuntimeException e) {
			// Runtime failures such as a failed cast are logged and wrapped in a
			// LogonCoreException with the original cause.
			writeLog("Exception occured during parsing appsettings: " + e.getMessage());
			throw new LogonCoreException("Exception occured during parsing appsettings", e.getMessage(), e);
		}

		return out;
	}

	/**
	 * Logs through MAFLogger when supportability is off, and otherwise through the SMP channel's
	 * logger.
	 */
	private void writeLog(String msg) {
		MAFLogonCoreSupportabilitySettings settings = MAFLogonCoreSupportabilitySettings.getInstance();
		if (!settings.isUsingSupportability()) {
			MAFLogger.e(LOG_TAG, msg);
		} else {
			smpChannel.smpLogger.logError(msg);
		}
	}

	/**
	 * Resolves the type and entity-set names met during parsing against the stored CSDL document.
	 */
	class AppSettingsDefaultDataContext extends DataContext {
		public AppSettingsDefaultDataContext(CsdlDocument value) {
			super(value);
			this.csdl = value;
		}

		private CsdlDocument csdl;

		public CsdlDocument getCsdl() {
			return csdl;
		}

		/**
		 * It stays 0 until parseRawSettings sets 1 for XML or 2 for JSON.
		 */
		private int format = 0;

		public int getFormat() {
			return format;
		}

		public void setFormat(int value) {
			this.format = value;
		}

		@Override
		public ComplexType getComplexType(String name) {

			// Example: "Collection(applications.FeatureVectorPolicy)" resolves
			// "applications.FeatureVectorPolicy". A name without a closing ")" makes substring
			// throw StringIndexOutOfBoundsException.
			if( name.startsWith("Collection(") ) {
				int firstBracket = "Collection(".length();
				int lastBracket = name.indexOf(")",firstBracket);
				String shortName = name.substring(firstBracket, lastBracket);
				return getCsdl().getComplexType(shortName);
			}

			return getCsdl().getComplexType(name);
		}

		@Override
		public EntityType getEntityType(String name) {
			return getCsdl().getEntityType(name);
		}

		@Override
		public EntitySet getEntitySet(String name) {
			return getCsdl().getEntitySet(name);
		}

		/**
		 * Returns null for every type and location.
		 */
		public Object getDocument(DataType type, String location) {
			return null;
		}
	}
}
