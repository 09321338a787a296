/*
 * A URL-matching rule made of type, scheme, host, extension, query and path prefix. isValid checks
 * only the fields its type needs.
 */
package com.vivo.webturbo.model;

import android.text.TextUtils;

public class ResourceRule {

    public int type = 0;
    public String scheme = "";
    public String host = "";
    public String extension = "";
    public String query = "";
    public String pathPrefix = "";

    // 2 hostExtension 4 pathPrefix, 其他类型总是有效
    public ResourceRule(int type,String scheme,String host,String extension,String query,String pathPrefix){
        this.type = type;
        this.scheme = scheme;
        this.host = host;
        this.extension = extension;
        this.query = query;
        this.pathPrefix = pathPrefix;
    }

    public boolean isValid(){
        switch (type) {
            // Type 2 leaves pathPrefix unchecked. Type 4 with pathPrefix "/a" but an empty query
            // fails the check.
            case 2: {
                return (!TextUtils.isEmpty(scheme))
                        && (!TextUtils.isEmpty(host))
                        && (!TextUtils.isEmpty(extension))
                        && (!TextUtils.isEmpty(query));
            }
            case 4: {
                return (!TextUtils.isEmpty(pathPrefix))
                        && (!TextUtils.isEmpty(query));
            }
        }
        return true;
    }

}
