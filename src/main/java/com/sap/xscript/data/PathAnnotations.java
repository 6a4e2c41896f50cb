/*
 * Pairs a DataPath with its own AnnotationList and AnnotationMap, both created along with the
 * object. getAnnotation looks a term up in the map, and toString renders the path and the list as
 * JSON through an AnyMap.
 */
package com.sap.xscript.data;

public class PathAnnotations 
{
    private com.sap.xscript.data.DataPath path_;
    private com.sap.xscript.data.AnnotationList annotationList_ = new com.sap.xscript.data.AnnotationList();
    private com.sap.xscript.data.AnnotationMap annotationMap_ = new com.sap.xscript.data.AnnotationMap();

    public com.sap.xscript.data.Annotation getAnnotation(final java.lang.String term)
    {
        // Makes a required lookup: getRequiredForCaller receives the term together with this
        // object as the caller.
        return getAnnotationMap().getRequiredForCaller(term, this);
    }

    public com.sap.xscript.data.AnnotationList getAnnotationList()
    {
        return annotationList_;
    }

    public com.sap.xscript.data.AnnotationMap getAnnotationMap()
    {
        return annotationMap_;
    }

    public com.sap.xscript.data.DataPath getPath()
    {
        return (com.sap.xscript.data.DataPath)com.sap.xscript.core.CheckProperty.isDefined(this, "PathAnnotations.path", path_);
    }

    public void setPath(final com.sap.xscript.data.DataPath value)
    {
        path_ = value;
    }

    @Override
    public java.lang.String toString()
    {
        final com.sap.xscript.data.AnyMap json = new com.sap.xscript.data.AnyMap();
        json.set("@type", com.sap.xscript.data.StringValue.of("PathAnnotations"));
        // Reads the path through getPath(), which checks it with CheckProperty.isDefined. The
        // annotations entry below comes from the list, not the map.
        json.set("path", com.sap.xscript.data.StringValue.of(getPath().toString()));
        json.set("annotations", getAnnotationList());
        return json.toString();
    }

}
