/*
 * Compares an old and a new CSDL metadata document, in turn by enumeration types, simple, complex
 * and entity types, data methods, entity sets and singletons, and sorts each difference into an
 * accepted change or an error. For each kind, check() first walks the old elements: one missing
 * from the new document is a removal, and a matched pair goes to the per-kind check method. It
 * then marks every new element that has no old counterpart as an extension. The private methods
 * all add to three instance lists that check() reads at the end. Any error makes check() throw;
 * otherwise it logs the accepted changes and only then flags the deferred top-level removals.
 */
package com.sap.xscript.csdl;

import com.sap.xscript.core.BooleanFunction;
import com.sap.xscript.core.CharBuffer;
import com.sap.xscript.core.CheckProperty;
import com.sap.xscript.core.DebugConsole;
import com.sap.xscript.core.Function1;
import com.sap.xscript.core.IntFunction;
import com.sap.xscript.core.IntMath;
import com.sap.xscript.core.LongFunction;
import com.sap.xscript.core.NullableObject;
import com.sap.xscript.core.StringFunction;
import com.sap.xscript.core.StringOperator;
import com.sap.xscript.core.UndefinedException;
import com.sap.xscript.data.ComplexType;
import com.sap.xscript.data.ComplexTypeList;
import com.sap.xscript.data.DataMethod;
import com.sap.xscript.data.DataMethodList;
import com.sap.xscript.data.DataSchema;
import com.sap.xscript.data.DataType;
import com.sap.xscript.data.EntitySet;
import com.sap.xscript.data.EntitySetList;
import com.sap.xscript.data.EntityType;
import com.sap.xscript.data.EntityTypeList;
import com.sap.xscript.data.EnumType;
import com.sap.xscript.data.EnumTypeList;
import com.sap.xscript.data.EnumValue;
import com.sap.xscript.data.EnumValueList;
import com.sap.xscript.data.ObjectList;
import com.sap.xscript.data.Parameter;
import com.sap.xscript.data.ParameterList;
import com.sap.xscript.data.PropertyInfo;
import com.sap.xscript.data.PropertyInfoList;
import com.sap.xscript.data.SimpleType;
import com.sap.xscript.data.SimpleTypeList;
import com.sap.xscript.data.StringList;
import com.sap.xscript.data.StructureType;

/**
 * Holds no state beyond the two documents and the three result lists, which start empty for each
 * instance and are never cleared here.
 */
public class CsdlCompatibilityChecker {
	private CsdlDocument newMetadata_;
	private CsdlDocument oldMetadata_;
	/**
	 * Messages for differences that are allowed; check() sorts them and logs them as a warning
	 * instead of failing.
	 */
	private StringList acceptChanges = new StringList();
	/**
	 * Top-level old elements (types, data methods, entity sets, singletons) whose removal is
	 * allowed; they are flagged as removed only after check() has found no errors.
	 */
	private ObjectList applyRemovals = new ObjectList();
	/**
	 * Messages for differences that are not allowed; any entry here makes check() throw.
	 */
	private StringList errorMessages = new StringList();

	/**
	 * Stores both documents through the private setters; neither is inspected until check() runs.
	 */
	public CsdlCompatibilityChecker(final CsdlDocument oldMetadata, final CsdlDocument newMetadata) {
		setOldMetadata(oldMetadata);
		setNewMetadata(newMetadata);
	}

	/**
	 * Decides every "Changed ..." message. It consults only the old document's
	 * getCanChangeAnything, with no per-element override, unlike removals, which also honour an
	 * element's own getCanBeRemoved flag.
	 */
	private void acceptOrReject(final String message) {
		if (getOldMetadata().getCanChangeAnything()) {
			acceptChanges.add(message);
		} else {
			errorMessages.add(message);
		}
	}

	/**
	 * Runs the whole comparison once; the paired passes per kind must run old-then-new so that the
	 * new pass only flags elements the old document lacked.
	 */
	public void check() {
		int i;

		// Both documents are read once into locals; the per-kind helpers fetch the old one again
		// through the getter.
		final CsdlDocument oldMetadata = getOldMetadata();
		final CsdlDocument newMetadata = getNewMetadata();
		{
			final EnumTypeList items = oldMetadata.getEnumTypes().values();
			final int count = items.length();
			for (i = 0; i < count; i++) {
				final EnumType oldEnumType = items.get(i);
				// Enumeration, simple, complex and entity types are matched by qualified name, so
				// a rename shows up as one removal plus one extension.
				final EnumType newEnumType = newMetadata.getEnumTypes()
						.get(oldEnumType.getQualifiedName());
				if (newEnumType == null) {
					final String message = CharBuffer.join3("Removed enumeration type '",
							oldEnumType.getQualifiedName(), "'.");
					// A removal is allowed when either the element itself or the whole old
					// document permits it; the element is queued and not flagged yet, so a later
					// error leaves it untouched.
					if (oldEnumType.getCanBeRemoved()
							|| oldMetadata.getCanRemoveAnything())
					{
						applyRemovals.add(oldEnumType);
						acceptChanges.add(message);
					} else {
						errorMessages.add(message);
					}
				} else {
					// Matched pairs are compared further; checkEnum also copies the old extension
					// flag onto the new type.
					checkEnum(oldEnumType, newEnumType);
				}
			}
		}
		{
			// Any enumeration type found only in the new document is marked as an extension.
			final EnumTypeList items = newMetadata.getEnumTypes().values();
			final int count = items.length();
			for (i = 0; i < count; i++) {
				final EnumType newEnumType = items.get(i);
				if (!oldMetadata.getEnumTypes().has(newEnumType.getQualifiedName())) {
					newEnumType.setExtension(true);
				}
			}
		}
		{
			final SimpleTypeList items = oldMetadata.getSimpleTypes().values();
			final int count = items.length();
			for (i = 0; i < count; i++) {
				final SimpleType oldSimpleType = items.get(i);
				final SimpleType newSimpleType = newMetadata.getSimpleTypes()
						.get(oldSimpleType.getQualifiedName());
				if (newSimpleType == null) {
					final String message = CharBuffer.join3("Removed simple type '",
							oldSimpleType.getQualifiedName(), "'.");
					if (oldSimpleType.getCanBeRemoved()
							|| oldMetadata.getCanRemoveAnything())
					{
						applyRemovals.add(oldSimpleType);
						acceptChanges.add(message);
					} else {
						errorMessages.add(message);
					}
				} else {
					// checkSimple copies the extension flag and compares base types only.
					checkSimple(oldSimpleType, newSimpleType);
				}
			}
		}
		{
			final SimpleTypeList items = newMetadata.getSimpleTypes().values();
			final int count = items.length();
			for (i = 0; i < count; i++) {
				final SimpleType newSimpleType = items.get(i);
				if (!oldMetadata.getSimpleTypes().has(newSimpleType.getQualifiedName())) {
					newSimpleType.setExtension(true);
				}
			}
		}
		{
			final ComplexTypeList items = oldMetadata.getComplexTypes().values();
			final int count = items.length();
			for (i = 0; i < count; i++) {
				final ComplexType oldComplexType = items.get(i);
				final ComplexType newComplexType = newMetadata.getComplexTypes()
						.get(oldComplexType.getQualifiedName());
				if (newComplexType == null) {
					final String message = CharBuffer.join3("Removed complex type '",
							oldComplexType.getQualifiedName(), "'.");
					if (oldComplexType.getCanBeRemoved()
							|| oldMetadata.getCanRemoveAnything())
					{
						applyRemovals.add(oldComplexType);
						acceptChanges.add(message);
					} else {
						errorMessages.add(message);
					}
				} else {
					// Complex types share the structural comparison with entity types through
					// checkStructure.
					checkComplex(oldComplexType, newComplexType);
				}
			}
		}
		{
			final ComplexTypeList items = newMetadata.getComplexTypes().values();
			final int count = items.length();
			for (i = 0; i < count; i++) {
				final ComplexType newComplexType = items.get(i);
				if (!oldMetadata.getComplexTypes().has(newComplexType.getQualifiedName())) {
					newComplexType.setExtension(true);
				}
			}
		}
		{
			final EntityTypeList items = oldMetadata.getEntityTypes().values();
			final int count = items.length();
			for (i = 0; i < count; i++) {
				final EntityType oldEntityType = items.get(i);
				final EntityType newEntityType = newMetadata.getEntityTypes()
						.get(oldEntityType.getQualifiedName());
				if (newEntityType == null) {
					final String message = CharBuffer.join3("Removed entity type '",
							oldEntityType.getQualifiedName(), "'.");
					if (oldEntityType.getCanBeRemoved()
							|| oldMetadata.getCanRemoveAnything())
					{
						applyRemovals.add(oldEntityType);
						acceptChanges.add(message);
					} else {
						errorMessages.add(message);
					}
				} else {
					// Entity types also get their key property names compared after the structural
					// checks.
					checkEntity(oldEntityType, newEntityType);
				}
			}
		}
		{
			final EntityTypeList items = newMetadata.getEntityTypes().values();
			final int count = items.length();
			for (i = 0; i < count; i++) {
				final EntityType newEntityType = items.get(i);
				if (!oldMetadata.getEntityTypes().has(newEntityType.getQualifiedName())) {
					newEntityType.setExtension(true);
				}
			}
		}
		{
			// Data methods are keyed by target path rather than qualified name, and their messages
			// name the kind, for example "Removed action import 'X'.".
			final DataMethodList items = oldMetadata.getDataMethods().values();
			final int count = items.length();
			for (i = 0; i < count; i++) {
				final DataMethod oldMethod = items.get(i);
				final DataMethod newMethod = newMetadata.getDataMethods()
						.get(oldMethod.getTargetPath());
				if (newMethod == null) {
					final String message = CharBuffer.join5("Removed ",
							dataMethodKind(oldMethod), " '", oldMethod.getTargetPath(),
							"'.");
					if (oldMethod.getCanBeRemoved()
							|| oldMetadata.getCanRemoveAnything())
					{
						applyRemovals.add(oldMethod);
						acceptChanges.add(message);
					} else {
						errorMessages.add(message);
					}
				} else {
					checkMethod(oldMethod, newMethod);
				}
			}
		}
		{
			final DataMethodList items = newMetadata.getDataMethods().values();
			final int count = items.length();
			for (i = 0; i < count; i++) {
				final DataMethod newMethod = items.get(i);
				if (!oldMetadata.getDataMethods().has(newMethod.getTargetPath())) {
					newMethod.setExtension(true);
				}
			}
		}
		{
			// Entity sets are matched by target path as well.
			final EntitySetList items = oldMetadata.getEntitySets().values();
			final int count = items.length();
			for (i = 0; i < count; i++) {
				final EntitySet oldEntitySet = items.get(i);
				final EntitySet newEntitySet = newMetadata.getEntitySets()
						.get(oldEntitySet.getTargetPath());
				if (newEntitySet == null) {
					final String message = CharBuffer.join3("Removed entity set '",
							oldEntitySet.getTargetPath(), "'.");
					if (oldEntitySet.getCanBeRemoved()
							|| oldMetadata.getCanRemoveAnything())
					{
						applyRemovals.add(oldEntitySet);
						acceptChanges.add(message);
					} else {
						errorMessages.add(message);
					}
				} else {
					checkEntitySet(oldEntitySet, newEntitySet);
				}
			}
		}
		{
			final EntitySetList items = newMetadata.getEntitySets().values();
			final int count = items.length();
			for (i = 0; i < count; i++) {
				final EntitySet newEntitySet = items.get(i);
				if (!oldMetadata.getEntitySets().has(newEntitySet.getTargetPath())) {
					newEntitySet.setExtension(true);
				}
			}
		}
		{
			// Singletons are held in an EntitySetList too, but in their own map, so a set and a
			// singleton are never matched against each other.
			final EntitySetList items = oldMetadata.getSingletons().values();
			final int count = items.length();
			for (i = 0; i < count; i++) {
				final EntitySet oldEntitySet = items.get(i);
				final EntitySet newEntitySet = newMetadata.getSingletons()
						.get(oldEntitySet.getTargetPath());
				if (newEntitySet == null) {
					final String message = CharBuffer.join3("Removed singleton '",
							oldEntitySet.getTargetPath(), "'.");
					if (oldEntitySet.getCanBeRemoved()
							|| oldMetadata.getCanRemoveAnything())
					{
						applyRemovals.add(oldEntitySet);
						acceptChanges.add(message);
					} else {
						errorMessages.add(message);
					}
				} else {
					checkSingleton(oldEntitySet, newEntitySet);
				}
			}
		}
		{
			final EntitySetList items = newMetadata.getSingletons().values();
			final int count = items.length();
			for (i = 0; i < count; i++) {
				final EntitySet newEntitySet = items.get(i);
				if (!oldMetadata.getSingletons().has(newEntitySet.getTargetPath())) {
					newEntitySet.setExtension(true);
				}
			}
		}
		{
			// Errors take priority: this block throws, so accepted changes are never logged and no
			// queued removal is applied when any error exists.
			final StringList items = errorMessages;
			if (items.length() != 0) {
				// The messages are sorted before the advice lines are appended, so the advice
				// stays at the end of the list.
				items.sort();
				final int count = items.length();
				for (i = 0; i < count; i++) {
					// At most one enumeration hint is added, chosen by whether the old document
					// reports generated proxies.
					if (StringFunction.startsWith(items.get(i),
						"Added enumeration member"))
					{
						if (oldMetadata.hasGeneratedProxies()) {
							items.add(
								"(Regenerating proxy classes with the '-open:" +
									"enumerations' option will permit the addition of " +
									"enumeration members).");
						} else {
							items.add(
								"(Please refer to the documentation of " +
									"'CsdlDocument.hasOpenEnumerations' in regard to the " +
									"addition of enumeration members).");
						}
						break;
					}
				}
				// This loop and the next read the live length, but each stops at the first match;
				// the advice lines begin with "(", so they never match "Changed" or "Removed".
				for (i = 0; i < items.length(); i++) {
					if (StringFunction.startsWith(items.get(i), "Changed")) {
						items.add(
							"(Please refer to the documentation of " +
								"'DataService.refreshMetadata' in regard to " +
								"pre-approval of model element changes).");
						break;
					}
				}
				for (i = 0; i < items.length(); i++) {
					if (StringFunction.startsWith(items.get(i), "Removed")) {
						items.add(
							"(Please refer to the documentation of " +
								"'DataService.refreshMetadata' in regard to " +
								"pre-approval of model element removals).");
						break;
					}
				}
				// The count includes the appended advice lines. For example, one "Added
				// enumeration member" error plus its hint gives two items and the wording "changes
				// were"; only a lone message yields "was".
				throw CsdlException.withMessage(
					CharBuffer.join4("Incompatible change", (items.length() == 1 ? " was" : "s were"), " made to the service metadata:\n    ", StringFunction.trim(items.join("\n    "))));
			}
		}
		{
			// Reached only when there are no errors; any accepted changes are sorted and reported
			// through DebugConsole.warn rather than thrown.
			final StringList items = acceptChanges;
			if (items.length() != 0) {
				items.sort();
				final DataSchema mainSchema = newMetadata.getMainSchema();
				String adviceMessage = "";
				// The proxy note is added only when the old document has generated proxies and at
				// least one accepted message, once trimmed, starts with "Changed".
				if (oldMetadata.hasGeneratedProxies()) {
					final StringList items1 = acceptChanges;
					final int count = items1.length();
					for (i = 0; i < count; i++) {
						if (StringFunction.startsWith(
							StringFunction.trim(items1.get(i)), "Changed"))
						{
							adviceMessage = "\n    " +
								"(Note: The authorized changes might be " +
								"incomatible with the application's generated " +
								"proxy classes - this might cause exceptions).";
							break;
						}
					}
				}
				// Removals of enumeration members and properties are flagged directly and never
				// queued in applyRemovals, so on their own they do not trigger this note or the
				// "changes/removals" wording.
				String advice2 = ""; String version = "changes";
				if (applyRemovals.length() != 0) {
					advice2 = "\n    " +
						"(Note: It is assumed that the application is " +
						"correctly coded to use 'isRemoved' checks when " +
						"accessing the removed model elements)."; version = CharBuffer
						.join2("changes", "/removals");
				}
				// When the new document has no main schema, the namespace phrase is left out of
				// the warning.
				DebugConsole.warn(CharBuffer.join8("One or more authorized ",
					version, " were found while checking the latest metadata", (mainSchema != null ? CharBuffer.join3(" for schema namespace '", ((DataSchema)NullableObject.getValue(mainSchema)).getName(), "'") : ""), ":\n    ", items.join("\n    "), adviceMessage, advice2));
			}
		}
		{
			// Queued removals are applied last, after the error check, by dispatching on the
			// runtime type; complex and entity types both take the StructureType branch.
			final ObjectList items = applyRemovals;
			final int count = items.length();
			for (i = 0; i < count; i++) {
				final Object obj = items.get(i);
				if (obj instanceof EnumType) {
					((EnumType)obj).setRemoved(true);
				} else if (obj instanceof EnumValue) {
					((EnumValue)obj).setRemoved(true);
				} else if (obj instanceof SimpleType) {
					((SimpleType)obj).setRemoved(true);
				} else if (obj instanceof StructureType) {
					((StructureType)obj).setRemoved(true);
				} else if (obj instanceof PropertyInfo) {
					((PropertyInfo)obj).setRemoved(true);
				} else if (obj instanceof DataMethod) {
					((DataMethod)obj).setRemoved(true);
				} else if (obj instanceof EntitySet) {
					((EntitySet)obj).setRemoved(true);
				} else {
					// Any queued object outside the listed types throws UndefinedException.
					throw new UndefinedException();
				}
			}
		}
	}

	/**
	 * Compares base types by their unqualified names wrapped in quotes, with "(none)" when absent.
	 * For example, no old base and a new base named Int32 gives "Changed base type from (none) to
	 * 'Int32' for 'X'.".
	 */
	private void checkBase(final DataType forType, final DataType oldBaseType,
			final DataType newBaseType)
	{
		String oldBaseName = "(none)";
		if (oldBaseType != null) {
			oldBaseName = CharBuffer
					.join3("'", ((DataType)NullableObject.getValue(oldBaseType)).getName(), "'");
		}
		String newBaseName = "(none)";
		if (newBaseType != null) {
			newBaseName = CharBuffer
					.join3("'", ((DataType)NullableObject.getValue(newBaseType)).getName(), "'");
		}
		// Because only getName is compared, two bases with the same short name in different
		// namespaces count as unchanged.
		if (StringOperator.notEqual(oldBaseName, newBaseName)) {
			acceptOrReject(CharBuffer.join7("Changed base type from ", oldBaseName, " to ",
				newBaseName, " for '", forType.getName(), "'."));
		}
	}

	/**
	 * Complex types carry no checks beyond the shared structural comparison.
	 */
	private void checkComplex(final ComplexType oldComplexType,
			final ComplexType newComplexType)
	{
		checkStructure(oldComplexType, newComplexType);
	}

	/**
	 * Compares key properties by sorted name lists, so reordering keys is not a change. For
	 * example, [ID, Code] and [Code, ID] both join to "Code, ID".
	 */
	private void checkEntity(final EntityType oldEntityType,
			final EntityType newEntityType)
	{
		checkStructure(oldEntityType, newEntityType);
		final StringList oldKeyProperties = List_map_PropertyList_StringList.call(oldEntityType
				.getKeyProperties(), new Function1<PropertyInfo, String>() { public String call(final PropertyInfo p) { return p.getName(); }});
		final StringList newKeyProperties = List_map_PropertyList_StringList.call(newEntityType
				.getKeyProperties(), new Function1<PropertyInfo, String>() { public String call(final PropertyInfo p) { return p.getName(); }});
		oldKeyProperties.sort();
		newKeyProperties.sort();
		final String oldKeyProperties_Joined = oldKeyProperties.join(", ");
		final String newKeyProperties_Joined = newKeyProperties.join(", ");
		if (StringOperator.notEqual(oldKeyProperties_Joined, newKeyProperties_Joined)) {
			acceptOrReject(CharBuffer.join7(
				"Changed key properties of entity type '", oldEntityType.getQualifiedName(),
				"' from [", oldKeyProperties_Joined, "] to [",
				newKeyProperties_Joined, "]."));
		}
	}

	/**
	 * Carries the old extension flag over to the matched set, then compares the entity type by
	 * qualified name only.
	 */
	private void checkEntitySet(final EntitySet oldEntitySet,
			final EntitySet newEntitySet)
	{
		newEntitySet.setExtension(oldEntitySet.isExtension());
		final EntityType oldEntityType = oldEntitySet.getEntityType();
		final EntityType newEntityType = newEntitySet.getEntityType();
		if (StringOperator.notEqual(oldEntityType.getQualifiedName(),
			newEntityType.getQualifiedName()))
		{
			acceptOrReject(CharBuffer.join7("Changed entity type of entity set '",
				oldEntitySet.getTargetPath(), "' from '", oldEntityType.getQualifiedName(), "' to '", newEntityType.getQualifiedName(), "'."));
		}
	}

	/**
	 * Compares flags and base type first, then walks new members to find additions and old members
	 * to find removals and value changes.
	 */
	private void checkEnum(final EnumType oldEnumType, final EnumType newEnumType) {
		final CsdlDocument oldMetadata = getOldMetadata();
		newEnumType.setExtension(oldEnumType.isExtension());
		checkBase(oldEnumType, oldEnumType.getBaseType(), newEnumType.getBaseType());
		if (oldEnumType.isFlags() != newEnumType.isFlags()) {
			acceptOrReject(CharBuffer.join4(CharBuffer.join3(CharBuffer.join2(
				"Changed enumeration flags from '", BooleanFunction.toString(oldEnumType.isFlags())), "' to '", BooleanFunction.toString(newEnumType.isFlags())), "' for '", oldEnumType.getQualifiedName(), "'."));
		}
		int i;
		{
			final EnumValueList items = newEnumType.getMemberList();
			final int count = items.length();
			for (i = 0; i < count; i++) {
				final EnumValue newEnumValue = items.get(i);
				// Members are matched by name, so renaming a member is reported as one addition
				// and one removal.
				final EnumValue oldEnumValue = oldEnumType.findMember(newEnumValue.getName());
				if (oldEnumValue == null) {
					final String message = CharBuffer
							.join5("Added enumeration member '", newEnumValue.getName(), "' to '",
								newEnumType.getName(), "'.");
					// Added members depend only on hasOpenEnumerations, not on
					// getCanChangeAnything; when allowed, the member is marked as an extension.
					if (oldMetadata.hasOpenEnumerations()) {
						newEnumValue.setExtension(true);
						acceptChanges.add(message);
					} else {
						errorMessages.add(message);
					}
				} else {
					// A surviving member keeps the old extension flag.
					newEnumValue.setExtension(oldEnumValue.isExtension());
				}
			}
		}
		{
			final EnumValueList items = oldEnumType.getMemberList();
			final int count = items.length();
			for (i = 0; i < count; i++) {
				final EnumValue oldEnumValue = items.get(i);
				final EnumValue newEnumValue = newEnumType.findMember(oldEnumValue
						.getName());
				if (newEnumValue == null) {
					final String message = CharBuffer.join5("Removed enumeration member '",
							oldEnumValue.getName(), "' from '", oldEnumType.getName(), "'.");
					if (oldEnumValue.getCanBeRemoved()
							|| oldMetadata.getCanRemoveAnything())
					{
						// Unlike top-level types, an allowed member removal is flagged at once
						// rather than queued, so it stays set even if check() later throws.
						oldEnumValue.setRemoved(true);
						acceptChanges.add(message);
					} else {
						errorMessages.add(message);
					}
				} else {
					// Values are compared as longs. For example, old 2 and new 3 for member Red
					// give "Changed enumeration value from '2' to '3' for 'NS.Color/Red'.".
					final long oldValue = oldEnumValue.longValue();
					final long newValue = newEnumValue.longValue();
					if (oldValue != newValue) {
						acceptOrReject(CharBuffer.join6(CharBuffer.join3(CharBuffer.join2(
							"Changed enumeration value from '", LongFunction.toString(oldValue)), "' to '", LongFunction.toString(newValue)), "' for '", oldEnumType.getQualifiedName(), "/", oldEnumValue.getName(), "'."));
					}
				}
			}
		}
	}

	/**
	 * Compares kind, overload status and, only when neither side is overloaded, the return type
	 * and the parameters by position.
	 */
	private void checkMethod(final DataMethod oldMethod, final DataMethod newMethod) {
		newMethod.setExtension(oldMethod.isExtension());
		final String oldMethodKind = dataMethodKind(oldMethod);
		final String newMethodKind = dataMethodKind(newMethod);
		if (StringOperator.notEqual(oldMethodKind, newMethodKind)) {
			acceptOrReject(CharBuffer.join9("Changed ", oldMethodKind, " '",
				oldMethod.getTargetPath(), "' to ", newMethodKind, " '", newMethod
					.getTargetPath(), "'."));
		}
		if (oldMethod.isOverloaded() != newMethod.isOverloaded()) {
			acceptOrReject(CharBuffer.join8("Changed ", oldMethodKind, " '",
				oldMethod.getTargetPath(), "' from ", maybeOverloaded(oldMethod), " to ",
				maybeOverloaded(newMethod)));
		}
		// Overloaded methods get no signature comparison at all, since a single target path then
		// covers several signatures.
		if (!oldMethod.isOverloaded() && !newMethod.isOverloaded()) {
			final String oldReturnType = showTypeName(oldMethod.getReturnType(),
				oldMethod.isNullable());
			final String newReturnType = showTypeName(newMethod.getReturnType(),
				newMethod.isNullable());
			if (StringOperator.notEqual(oldReturnType, newReturnType)) {
				acceptOrReject(CharBuffer.join9("Changed return type of ", oldMethodKind, " '",
					oldMethod.getTargetPath(), "' from '", oldReturnType, "' to '",
					newReturnType, "'."));
			}
			final ParameterList oldParameters = oldMethod.getParameters();
			final ParameterList newParameters = newMethod.getParameters();
			// A count difference is reported once, and the shared leading parameters are still
			// compared. For example, three old and two new parameters give one count message plus
			// checks of positions 1 and 2.
			if (oldParameters.length() != newParameters.length()) {
				acceptOrReject(CharBuffer.join2(CharBuffer.join3(CharBuffer.join6(
					"Changed parameter count of ", oldMethodKind, " '",
					oldMethod.getTargetPath(), "' from '", IntFunction.toString(oldParameters.length())), "' to '", IntFunction.toString(newParameters.length())), "'."));
			}
			// Parameters beyond the shorter list are not compared one by one.
			final int count = IntMath.min(oldParameters.length(), newParameters.length());
			for (int i = 0; i < count; i++) {
				final Parameter oldParameter = oldParameters.get(i);
				final Parameter newParameter = newParameters.get(i);
				if (StringOperator.notEqual(oldParameter.getName(), newParameter.getName())) {
					// The parameter number in the message is one-based (i + 1).
					acceptOrReject(CharBuffer.join6(CharBuffer.join6(
						"Changed parameter name of ", oldMethodKind, " '",
						oldMethod.getTargetPath(), "' parameter #", IntFunction.toString(i + 1)), "' from '", oldParameter.getName(), "' to '", newParameter.getName(), "'."));
				}
				final String oldParameterType = showTypeName(oldParameter.getType(),
					oldParameter.isNullable());
				final String newParameterType = showTypeName(newParameter.getType(),
					newParameter.isNullable());
				if (StringOperator.notEqual(oldParameterType, newParameterType)) {
					acceptOrReject(CharBuffer.join2(CharBuffer.join5(
						"Changed parameter type of ", oldMethodKind, " '",
						oldMethod.getTargetPath(), "' parameter '"), CharBuffer
									.join6(oldParameter.getName(), "' from '", oldParameterType, "' to '", newParameterType, "'.")));
				}
			}
		}
	}

	/**
	 * Copies the old extension flag and compares the rendered type, which includes nullability.
	 * For example, a property of type T that becomes nullable changes "T" to "T?" and is reported
	 * as a type change.
	 */
	private void checkProperty(final StructureType forType,
			final PropertyInfo oldProperty, final PropertyInfo newProperty)
	{
		newProperty.setExtension(oldProperty.isExtension());
		final DataType oldType = oldProperty.getType();
		final DataType newType = newProperty.getType();
		final String oldTypeName = showTypeName(oldType, oldProperty.isNullable());
		final String newTypeName = showTypeName(newType, newProperty.isNullable());
		if (StringOperator.notEqual(oldTypeName, newTypeName)) {
			acceptOrReject(CharBuffer.join9("Changed property type from '", oldTypeName, "' to '", newTypeName, "' for '", forType.getQualifiedName(), "/", oldProperty
					.getName(), "'."));
		}
	}

	/**
	 * Simple types are checked only for a base type change.
	 */
	private void checkSimple(final SimpleType oldSimpleType,
			final SimpleType newSimpleType)
	{
		newSimpleType.setExtension(oldSimpleType.isExtension());
		checkBase(oldSimpleType, oldSimpleType.getBaseType(), newSimpleType.getBaseType());
	}

	/**
	 * Same comparison as for entity sets, with singleton wording in the message.
	 */
	private void checkSingleton(final EntitySet oldEntitySet,
			final EntitySet newEntitySet)
	{
		newEntitySet.setExtension(oldEntitySet.isExtension());
		final EntityType oldEntityType = oldEntitySet.getEntityType();
		final EntityType newEntityType = newEntitySet.getEntityType();
		if (StringOperator.notEqual(oldEntityType.getQualifiedName(),
			newEntityType.getQualifiedName()))
		{
			acceptOrReject(CharBuffer.join7("Changed entity type of singleton '",
				oldEntitySet.getTargetPath(), "' from '", oldEntityType.getQualifiedName(), "' to '", newEntityType.getQualifiedName(), "'."));
		}
	}

	/**
	 * Compares the base type (only when isDerived is true, otherwise treated as none), then looks
	 * up each old structural and navigation property by name in the new property map, and finally
	 * marks properties that are new.
	 */
	private void checkStructure(final StructureType oldStructureType,
			final StructureType newStructureType)
	{
		final CsdlDocument oldMetadata = getOldMetadata();
		newStructureType.setExtension(oldStructureType.isExtension());
		DataType oldBaseType = null;
		if (oldStructureType.isDerived()) {
			oldBaseType = oldStructureType.getBaseType();
		}
		DataType newBaseType = null;
		if (newStructureType.isDerived()) {
			newBaseType = newStructureType.getBaseType();
		}
		checkBase(oldStructureType, oldBaseType, newBaseType);
		final String oldStructureName = oldStructureType.getName(); int i;
		{
			final PropertyInfoList items = oldStructureType.getStructuralProperties();
			final int count = items.length();
			for (i = 0; i < count; i++) {
				final PropertyInfo oldStructuralProperty = items.get(i);
				// Both property kinds are looked up in the same map, so a property that keeps its
				// name but changes kind is matched and checked by type rather than reported as
				// removed.
				final PropertyInfo newStructuralProperty = newStructureType.getPropertyMap()
						.get(oldStructuralProperty.getName());
				if (newStructuralProperty == null) {
					final String message = CharBuffer.join5("Removed structural property '",
							oldStructuralProperty.getName(), "' from '", oldStructureName, "'.");
					if (oldStructuralProperty.getCanBeRemoved()
							|| oldMetadata.getCanRemoveAnything())
					{
						// Allowed property removals are flagged immediately, like enumeration
						// members, and are not queued in applyRemovals.
						oldStructuralProperty.setRemoved(true);
						acceptChanges.add(message);
					} else {
						errorMessages.add(message);
					}
				} else {
					checkProperty(oldStructureType, oldStructuralProperty, newStructuralProperty);
				}
			}
		}
		{
			final PropertyInfoList items = oldStructureType.getNavigationProperties();
			final int count = items.length();
			for (i = 0; i < count; i++) {
				final PropertyInfo oldNavigationProperty = items.get(i);
				final PropertyInfo newNavigationProperty = newStructureType.getPropertyMap()
						.get(oldNavigationProperty.getName());
				if (newNavigationProperty == null) {
					final String message = CharBuffer.join5("Removed navigation property '",
							oldNavigationProperty.getName(), "' from '", oldStructureName, "'.");
					if (oldNavigationProperty.getCanBeRemoved()
							|| oldMetadata.getCanRemoveAnything())
					{
						oldNavigationProperty.setRemoved(true);
						acceptChanges.add(message);
					} else {
						errorMessages.add(message);
					}
				} else {
					checkProperty(oldStructureType, oldNavigationProperty,
						newNavigationProperty);
				}
			}
		}
		{
			// Any property whose name is absent from the old map becomes an extension; matched
			// ones already received their flag in checkProperty.
			final PropertyInfoList items = newStructureType.getPropertyList();
			final int count = items.length();
			for (i = 0; i < count; i++) {
				final PropertyInfo newProperty = items.get(i);
				if (!oldStructureType.getPropertyMap().has(newProperty.getName())) {
					newProperty.setExtension(true);
				}
			}
		}
	}

	/**
	 * Returns one of four labels: "function", "function import", "action" or "action import".
	 */
	private String dataMethodKind(final DataMethod dataMethod) {
		String methodKind = "function";
		if (dataMethod.isAction()) {
			methodKind = "action";
		}
		String importKind = "";
		if (dataMethod.isImported()) {
			importKind = " import";
		}
		return CharBuffer.join2(methodKind, importKind);
	}

	private CsdlDocument getNewMetadata() {
		// The field is passed through CheckProperty.isDefined together with its qualified property
		// name.
		return (CsdlDocument)CheckProperty.isDefined(this, "CsdlCompatibilityChecker.newMetadata",
			newMetadata_);
	}

	private CsdlDocument getOldMetadata() {
		return (CsdlDocument)CheckProperty.isDefined(this, "CsdlCompatibilityChecker.oldMetadata",
			oldMetadata_);
	}

	/**
	 * Gives the wording used in the overload-change message.
	 */
	private String maybeOverloaded(final DataMethod dataMethod) {
		if (dataMethod.isOverloaded()) {
			return "overloaded";
		}
		return "non-overloaded";
	}

	private void setNewMetadata(final CsdlDocument value) {
		newMetadata_ = value;
	}

	private void setOldMetadata(final CsdlDocument value) {
		oldMetadata_ = value;
	}

	/**
	 * Renders a type for comparison and messages: DataType.unknown, tested by identity, gives
	 * "void"; a nullable list of T gives "(T?)*"; a non-nullable list gives the list type's own
	 * name; other types get "?" appended when nullable.
	 */
	private String showTypeName(final DataType type, final boolean isNullable) {
		if (type == DataType.unknown) {
			return "void";
		}
		if (type.isList()) {
			if (isNullable) {
				return CharBuffer.join3("(", type.getItemType().getName(), "?)*");
			}
			return type.getName();
		}
		if (isNullable) {
			return CharBuffer.join2(type.getName(), "?");
		}
		return type.getName();
	}
}
