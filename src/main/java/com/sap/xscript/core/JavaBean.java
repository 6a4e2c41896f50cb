package com.sap.xscript.core;

import java.lang.reflect.Method;

public abstract class JavaBean
{
    public static void setProperty(final Object bean, final String name, final String value)
    {
        try
        {
            final String setterName = "set" + StringFunction.upperFirst(name);
            // Find the single-argument setter with this name
            Method method = null;
            for(final Method m : bean.getClass().getMethods())
            {
                if(m.getName().equals(setterName) && m.getParameterTypes().length == 1)
                {
                    method = m;
                    break;
                }
            }
            if(method == null)
            {
                throw new NoSuchMethodException(setterName);
            }
            final Class<?> clazz = method.getParameterTypes()[0];

            if(clazz.isPrimitive())
            {
                if(value == null)
                {
                    throw new NullPointerException(name);
                }

                if(clazz == Boolean.TYPE)
                {
                    method.invoke(bean, value.equals("true"));
                }
                else if(clazz == Character.TYPE)
                {
                    method.invoke(bean, value.length() == 0 ? '\u0000' : value.charAt(0));
                }
                else if(clazz == Byte.TYPE)
                {
                    method.invoke(bean, Byte.parseByte(value));
                }
                else if(clazz == Short.TYPE)
                {
                    method.invoke(bean, Short.parseShort(value));
                }
                else if(clazz == Integer.TYPE)
                {
                    method.invoke(bean, Integer.parseInt(value));
                }
                else if(clazz == Long.TYPE)
                {
                    method.invoke(bean, Long.parseLong(value));
                }
                else if(clazz == Float.TYPE)
                {
                    method.invoke(bean, Float.parseFloat(value));
                }
                else if(clazz == Double.TYPE)
                {
                    method.invoke(bean, Double.parseDouble(value));
                }
                else
                {
                    throw new IllegalStateException();
                }
            }
            else if(clazz == String.class)
            {
                method.invoke(bean, value);
            }
            else
            {
                throw new IllegalArgumentException("type = " + String.valueOf(bean.getClass()));
            }
        }
        catch(final RuntimeException ex)
        {
            throw ex;
        }
        catch(final Exception ex)
        {
            throw new RuntimeException(ex);
        }
    }   
}
