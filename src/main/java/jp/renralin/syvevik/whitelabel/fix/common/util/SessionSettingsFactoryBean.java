/*
 * Spring factory bean that builds a QuickFIX/J SessionSettings by reading the file at configPath,
 * which must be set before the container asks for the object.
 */
package jp.renralin.syvevik.whitelabel.fix.common.util;

import java.io.FileInputStream;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;
import org.springframework.beans.factory.BeanCreationException;
import org.springframework.beans.factory.config.AbstractFactoryBean;

import quickfix.SessionSettings;

public class SessionSettingsFactoryBean extends AbstractFactoryBean {

    private String configPath;

    @Override
    public Class getObjectType() {
        return SessionSettings.class;
    }

    @Override
    protected Object createInstance() {
        InputStream is = null;
        try {
            is = new FileInputStream(getConfigPath());
            return new SessionSettings(is);
        } catch (Exception e) {
            throw new BeanCreationException(
                new StringBuilder().append("failed to create SessionSettings, ").
                    append("config path: ").append(getConfigPath()).toString(), e);
        } finally {
            // Runs after the return value is built, so the stream is closed whether or not parsing
            // succeeded; a null stream left by a failed open is ignored.
            IOUtils.closeQuietly(is);
        }
    }

    /**
     * @return the configPath
     */
    public String getConfigPath() {
        return configPath;
    }

    /**
     * @param configPath the configPath to set
     */
    public void setConfigPath(String configPath) {
        this.configPath = configPath;
    }
}
