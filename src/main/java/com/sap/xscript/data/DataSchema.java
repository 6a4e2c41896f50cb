/*
 * Holds one schema's metadata as separate maps per kind: data methods, simple, enum, complex and
 * entity types, entity sets, singletons, containers and annotation terms, plus annotations as both
 * a list and a map. Every map and list starts empty and non-null, and only name and alias have
 * setters, so the collections are filled in place through their getters. Entity sets and
 * singletons use the same map type and are kept apart, and methods, sets and singletons each have
 * a second lookup map alongside the main one.
 */
package com.sap.xscript.data;

@SuppressWarnings("all")
public class DataSchema {
    /**
     * name starts as an empty string while alias starts as null, so a missing alias must be
     * null-checked but a missing name need not be.
     */
    private String name_ = "";
    private String alias_;
    private DataMethodMap dataMethods_ = new DataMethodMap();
    private SimpleTypeMap simpleTypes_ = new SimpleTypeMap();
    private EnumTypeMap enumTypes_ = new EnumTypeMap();
    private ComplexTypeMap complexTypes_ = new ComplexTypeMap();
    private EntityTypeMap entityTypes_ = new EntityTypeMap();
    private EntitySetMap entitySets_ = new EntitySetMap();
    private EntitySetMap singletons_ = new EntitySetMap();
    private EntityContainerMap entityContainers_ = new EntityContainerMap();
    private AnnotationTermMap annotationTerms_ = new AnnotationTermMap();
    private AnnotationList annotationList_ = new AnnotationList();
    private AnnotationMap annotationMap_ = new AnnotationMap();
    private DataMethodMap lookupMethods_ = new DataMethodMap();
    private EntitySetMap lookupSets_ = new EntitySetMap();
    private EntitySetMap lookupSingletons_ = new EntitySetMap();

    public String getAlias() {
        return alias_;
    }

    public AnnotationList getAnnotationList() {
        return annotationList_;
    }

    public AnnotationMap getAnnotationMap() {
        return annotationMap_;
    }

    public AnnotationTermMap getAnnotationTerms() {
        return annotationTerms_;
    }

    public ComplexTypeMap getComplexTypes() {
        return complexTypes_;
    }

    public DataMethodMap getDataMethods() {
        return dataMethods_;
    }

    public EntityContainerMap getEntityContainers() {
        return entityContainers_;
    }

    public EntitySetMap getEntitySets() {
        return entitySets_;
    }

    public EntityTypeMap getEntityTypes() {
        return entityTypes_;
    }

    public EnumTypeMap getEnumTypes() {
        return enumTypes_;
    }

    public DataMethodMap getLookupMethods() {
        return lookupMethods_;
    }

    public EntitySetMap getLookupSets() {
        return lookupSets_;
    }

    public EntitySetMap getLookupSingletons() {
        return lookupSingletons_;
    }

    public String getName() {
        return name_;
    }

    public SimpleTypeMap getSimpleTypes() {
        return simpleTypes_;
    }

    public EntitySetMap getSingletons() {
        return singletons_;
    }

    public void setAlias(final String value) {
        alias_ = value;
    }

    public void setName(final String value) {
        name_ = value;
    }

}
