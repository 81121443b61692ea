package edu.mit.story.core.build;

import edu.mit.story.core.StoryPlugin;
import edu.mit.story.core.manager.AbstractManager;
import edu.mit.story.core.rep.IRep;
import edu.mit.story.core.util.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;

/**
 * The build rules registered with the extension point edu.mit.story.core.buildRules, as
 * elements "buildRule" with the attributes class and, optionally, compressing ("true" or
 * "false"). Each rule is created once, on first use, and kept by the id of its representation.
 */
public class BuildRuleManager {

	private Map<String, List<AbstractBuildRule>> rules;

	/**
	 * The rules that check the descriptions of the representation.
	 */
	public synchronized List<AbstractBuildRule> getRules(IRep rep) {
		if (rules == null) {
			rules = new HashMap<String, List<AbstractBuildRule>>();
			List<IConfigurationElement> elements = AbstractManager.getElements("edu.mit.story.core.buildRules",
					"buildRule");
			for (IConfigurationElement element : (elements == null) ? Collections.<IConfigurationElement>emptyList() : elements) {
				try {
					AbstractBuildRule rule = (AbstractBuildRule) element.createExecutableExtension("class");
					rule.setCompressing(Boolean.parseBoolean(element.getAttribute("compressing")));
					String repID = rule.getRep().getID();
					if (!rules.containsKey(repID))
						rules.put(repID, new ArrayList<AbstractBuildRule>());
					rules.get(repID).add(rule);
				} catch (CoreException e) {
					LogUtils.logError(StoryPlugin.getDefault(), e);
				}
			}
		}
		List<AbstractBuildRule> result = rules.get(rep.getID());
		return (result == null) ? Collections.<AbstractBuildRule>emptyList() : result;
	}
}
