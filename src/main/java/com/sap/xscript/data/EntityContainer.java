/*
 * A mutable description of an entity container: local and qualified names, a default flag, an
 * optional base container, and collections of entity sets, singletons, data methods and
 * annotations. Each collection is created empty with the object, and its getter returns that same
 * instance for callers to fill. The base container is not returned directly; it passes through
 * CheckProperty.isDefined with a property label.
 */
package com.sap.xscript.data;

import com.sap.xscript.core.CheckProperty;

public class EntityContainer {
  public AnnotationList getAnnotationList() { return annotationList_; }

  public AnnotationMap getAnnotationMap() { return annotationMap_; }

  public EntityContainer getBaseContainer() { return (EntityContainer)CheckProperty.isDefined(this, "EntityContainer.baseContainer", baseContainer_); }

  public DataMethodMap getDataMethods() { return dataMethods_; }

  public EntitySetMap getEntitySets() { return entitySets_; }

  public String getLocalName() { return localName_; }

  /**
   * The plain name is the local name, not the qualified one.
   */
  public String getName() { return getLocalName(); }

  public String getQualifiedName() { return qualifiedName_; }

  public EntitySetMap getSingletons() { return singletons_; }

  public boolean isDefault() { return isDefault_; }

  public void setBaseContainer(final EntityContainer value) { baseContainer_ = value; }

  public void setDefault(final boolean value) { isDefault_ = value; }

  public void setLocalName(final String value) { localName_ = value; }

  public void setQualifiedName(final String value) { qualifiedName_ = value; }

  private AnnotationList annotationList_ = new AnnotationList();
  private AnnotationMap annotationMap_ = new AnnotationMap();
  private EntityContainer baseContainer_;
  private DataMethodMap dataMethods_ = new DataMethodMap();
  private EntitySetMap entitySets_ = new EntitySetMap();
  private boolean isDefault_ = false;
  /**
   * Both names start as empty strings, not null.
   */
  private String localName_ = "";
  private String qualifiedName_ = "";
  private EntitySetMap singletons_ = new EntitySetMap();
}
